package com.jaltatia.sce.runtime;

/*****************************************************************************
 * This interface represents a TEXT to AUDIO conversion engine that can be
 * used to convert text to audio string for different access languages
 *    
 *****************************************************************************
 */
public interface ILocaleFormatter  
{
      /**
       * The formatTextToAudio method should prepare a text format representation for audio. 
       * This can represent applying some replacements or simply deciding which 
       * audio files should be played for given text and correct formating.
       *
       * @param val - text value or inline audio
       * @param format type of data
       *        audio represents inline audio
       *        text represents text
       * @return 
       *        if the value passed in is text, it should return localized strings.
       *        if value is audio it will not be touched.
       */

      public String[] formatTextToAudio(String val, Format format, LocaleResults results) throws InputFormatException;

}
