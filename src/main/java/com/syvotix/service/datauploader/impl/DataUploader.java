/*
 * Sends a DataUploadInfo as a multipart HTTP POST and turns the HTML reply into a title and
 * message pair. uploadData calls sendData and then passes the response to extractResponseMessage.
 * That method rejects non-200 codes, cleans the HTML and reads the message, error message and
 * title using XPath expressions from this class's properties. The URL, vendor id and partition id
 * come from the app's station metadata, not from the upload data.
 */
package com.syvotix.service.datauploader.impl;

import android.util.Pair;

import com.syvotix.api.station.metadata.model.UserGeneratedContent;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.datauploader.IDataUploader;
import com.syvotix.service.datauploader.model.DataUploadInfo;
import com.syvotix.utils.PropertiesHelper;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class DataUploader implements IDataUploader {

    @Override
    public Pair<String, String> uploadData(DataUploadInfo data) throws Exception {
        return extractResponseMessage(sendData(data), data);        
    }

    /**
     * Each call creates a new DefaultHttpClient. The response is returned unread so that
     * extractResponseMessage can consume its entity.
     */
    protected HttpResponse sendData(DataUploadInfo data) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        UserGeneratedContent userGeneratedContent = ApplicationConfiguration.getInstance().getStationMetadata().getUserGeneratedContent();
        HttpPost httppost = new HttpPost(userGeneratedContent.getUploadURL());

        MultipartEntity entity = new MultipartEntity();
        // Vendor and partition id are sent as form fields named with the same strings used as
        // property keys.
        entity.addPart(PROPERTIES_KEY_VENDOR_ID,
                       new StringBody(userGeneratedContent.getVendorId())
        );
        entity.addPart(PROPERTIES_KEY_PARTITION_ID,
                       new StringBody(userGeneratedContent.getPartitionId())
        );
        // Title and description are encoded as UTF-8 explicitly. Tags, email and the ids use
        // StringBody's default charset.
        entity.addPart(PARAM_NAME_TITLE, new StringBody(data.getTitle(), Charset.forName("UTF-8")));
        entity.addPart(PARAM_NAME_DESCRIPTION, new StringBody(data.getDescription(), Charset.forName("UTF-8")));
        entity.addPart(PARAM_NAME_TAGS, new StringBody(data.getTags()));
        entity.addPart(PARAM_NAME_EMAIL, new StringBody(data.getEmail()));
        // The file part is optional. Without a path the form carries only text fields.
        if (data.getPath() != null) {
            entity.addPart(PARAM_NAME_DATAFILE, new FileBody(new File(data.getPath())));
        }
        httppost.setEntity(entity);
        
        return httpclient.execute(httppost);
    }

    protected Pair<String, String> extractResponseMessage(HttpResponse response, DataUploadInfo data)
            throws Exception {
        // Any status other than 200 fails before the body is read. For example, status 500 gives a
        // message ending in "Response status code 500".
        if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
            throw new DataUploadException(data, "Response status code " + response.getStatusLine().getStatusCode()); 
        }
        HtmlCleaner htmlCleaner = new HtmlCleaner();
        TagNode tagNode = htmlCleaner.clean(response.getEntity().getContent());

        // The message XPath is tried first. When it finds nothing, the error message XPath is
        // tried, and its text is returned as the message rather than thrown.
        String resultMessage = getText(tagNode, PropertiesHelper.getPropertyValue(getClass(), PROPERTIES_KEY_MESSAGE_XPATH));

        if (resultMessage == null) {
            resultMessage = getText(tagNode, PropertiesHelper.getPropertyValue(getClass(), PROPERTIES_KEY_ERROR_MESSAGE_XPATH));
            
            if (resultMessage == null) {
                // When neither XPath matches, the exception carries the page's plain text followed
                // by the cleaned HTML serialized as UTF-8.
                String errorMessage = "Unknown response format: " + tagNode.getText().toString();
                SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(htmlCleaner.getProperties());
                StringWriter writer = new StringWriter();
                serializer.write(tagNode, writer, "UTF-8");
                
                throw new DataUploadException(data, errorMessage + "\n" + writer.toString()); 
            }            
        }
        
        String title = getText(tagNode, PropertiesHelper.getPropertyValue(getClass(), PROPERTIES_KEY_TITLE_XPATH));
        if (title != null) {
            title = title.trim();            
        }
        
        // A missing or blank title becomes "MyReport". For example, a title of "  " trims to ""
        // and is replaced.
        if ((title == null) || "".equals(title)) {
            title = "MyReport";
        }
        
        // The first element of the pair is the title and the second is the trimmed message.
        return new Pair<String, String>(title, resultMessage.trim());
    }

    /**
     * Returns the first XPath result only when it is a StringBuffer. An empty result, or a first
     * result of any other type, such as an element node, gives null.
     */
    protected String getText(TagNode tagNode, String xPath) throws XPatherException {
        String result = null;
        Object[] tokens = tagNode.evaluateXPath(xPath);
        if ((tokens != null) && (tokens.length > 0) && (tokens[0] instanceof StringBuffer)) {
            result = ((StringBuffer) tokens[0]).toString();
        }
        return result;
    }

}
