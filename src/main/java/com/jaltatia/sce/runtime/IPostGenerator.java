package com.jaltatia.sce.runtime;

/**
 * The interface allows an object to do further generation after the
 * 'normal' generation has finished.
 *
 *
 */

public interface IPostGenerator 
{


      /**
       * postGenerate - called at the end of 'normal generation'.
       * The implementing object gets the whole IOutputGenerator, so it can
       * call any generation method the generator offers.
       *
       * @param generator 
       *        the generator - same as in 'generate' method of the implementing
       *        object
       *
       */

      public void postGenerate(IOutputGenerator generator);

}
