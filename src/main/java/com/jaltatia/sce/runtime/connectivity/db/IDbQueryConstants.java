package com.jaltatia.sce.runtime.connectivity.db;

/**
 * <p>The class defines some constants that are used for the run time implementation of 
 * the database query block.  
 *
 */
public interface IDbQueryConstants
{
    /**
     * Statement-kind codes for the database query block. -1 marks an operation that was not
     * recognised.
     */
    int OPERATION_UNKNOWN = -1;
    int OPERATION_SELECT = 0;
    int OPERATION_UPDATE = 1;
    int OPERATION_DELETE = 2;
    int OPERATION_INSERT = 3;
    int OPERATION_CALL = 4;
}
