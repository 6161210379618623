package com.syvotix.service.datauploader;

import android.util.Pair;

import com.syvotix.service.datauploader.model.DataUploadInfo;

/**
 * Implemented by DataUploader. The PARAM_NAME_* values, and the vendor and partition keys, are
 * sent as multipart form field names, so renaming them changes the request.
 */
public interface IDataUploader {
    
    public static final String PROPERTIES_KEY_VENDOR_ID = "vendorId";
    public static final String PROPERTIES_KEY_PARTITION_ID = "partitionId";
    public static final String PROPERTIES_KEY_UPLOAD_URL = "uploadUrl";
    public static final String PROPERTIES_KEY_MESSAGE_XPATH = "messageXpath";
    public static final String PROPERTIES_KEY_ERROR_MESSAGE_XPATH = "errorMessageXpath";
    public static final String PROPERTIES_KEY_TITLE_XPATH = "titleXpath";    
    
    public static final String PARAM_NAME_TITLE = "title";
    public static final String PARAM_NAME_DESCRIPTION = "description";
    public static final String PARAM_NAME_TAGS = "tags";
    public static final String PARAM_NAME_EMAIL = "email";
    public static final String PARAM_NAME_DATAFILE = "datafile";
    
    /**
     * Uploads given data. Returns response message if upload succeeded or throws error message describing the problem 
     * if upload fails. 
     * 
     * @param data - data to upload.
     * @throws Exception
     */
    public Pair<String, String> uploadData(DataUploadInfo data) throws Exception;
    
}
