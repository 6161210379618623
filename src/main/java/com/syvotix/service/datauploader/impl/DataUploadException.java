/*
 * Checked exception for a failed upload. Its message names the upload data through toString and
 * adds the given detail.
 */
package com.syvotix.service.datauploader.impl;

import com.syvotix.service.datauploader.model.DataUploadInfo;

public class DataUploadException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public DataUploadException(DataUploadInfo data, String message) {
        super("Uploading of " + data.toString() + " failed. " + message);
    }

}
