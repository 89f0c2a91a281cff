package com.jaltatia.sce.runtime;

/*****************************************************************************
 * This interface is implemented by various Open Speech platform's connectors to provide
 * the version-specific language, grammar and prompt formats supported by the various ASR
 * and TTS engines.
 *
 *    
 *****************************************************************************
 */
public interface ILanguage {
	/**
     *  It returns a ASR language corresponding to xml:lang in VoiceXML.
	 *
	 */
	public String getASRLanguage();
	/**
     *  It returns a TTS language corresponding to xml:lang in VoiceXML.
	 *
	 */
	public String getTTSLanguage();
	/**
	 * It returns a custom localization language used by TTS and recvcommon library.
	 */
	public String getLocalizationLanguage();
}
