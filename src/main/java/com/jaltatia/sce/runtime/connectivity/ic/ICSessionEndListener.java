package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtime.varoperations.CaptureException;
import com.jaltatia.sce.runtimecommon.ISessionEndListener;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

public class ICSessionEndListener implements ISessionEndListener{

		String VDUID;


    /**
     * Constructor to create new ICSessionEndListener
     * @param VDUID VDUID of call
     */
    public ICSessionEndListener(String VDUID){
				this.VDUID = VDUID;
		}

		/**
     * Removes itself from the session notifications, create CallGone object and executes command
     * @param mySession session information
     */
    public void sessionEnd(SCESession mySession){
        try{
          new CallGone(VDUID).executeCommand(mySession);
    		}catch(SCERuntimeException scere){
    		  				CaptureException ce = new CaptureException(scere);
    		  				ce.evaluate(mySession);
    		  				throw scere;
    		}finally{
            // Runs whether or not the command succeeds, so the listener fires at most once per
            // session.
            mySession.removeSessionEndListener(this);
        }
    }
}
