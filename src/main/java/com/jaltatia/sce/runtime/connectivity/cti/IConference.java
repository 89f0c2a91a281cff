package com.jaltatia.sce.runtime.connectivity.cti;

import com.jaltatia.sce.runtime.connectivity.IExecutable;

/** A conference operation of a CTI platform. */
public interface IConference extends IExecutable {
}
