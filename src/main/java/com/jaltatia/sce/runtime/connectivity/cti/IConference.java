package com.jaltatia.sce.runtime.connectivity.cti;

import com.jaltatia.sce.runtime.connectivity.IExecutable;

/**
 * The conference operation of a platform toolkit: joins the held and the active call.
 */
public interface IConference extends IExecutable {
}
