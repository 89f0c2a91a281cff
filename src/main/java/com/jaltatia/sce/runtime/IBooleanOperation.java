package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

/*****************************************************************************
 * This interface represents a boolean operation that can be used in voice xml document.
 *
 * The operation should return result of the operation considering runtime session attributes
 *
 *    
 *****************************************************************************
 */

public interface IBooleanOperation
{

  /**
   * The evaluate function should return result of the boolean operation. true or false.
   * 
   */

      boolean evaluate(IRuntimeSession session);
}
