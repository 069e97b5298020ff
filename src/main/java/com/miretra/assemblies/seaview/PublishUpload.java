/*
 * Turns the parts of a multipart publish request into fields. Each form field is matched
 * case-insensitively against the BatchPublishPage field names and stored, and each non-form part
 * is kept as an uploaded file. An unrecognised form field aborts the whole parse with a
 * RuntimeException, so client and server must agree on the field set. Fields missing from the
 * request keep their defaults: null text and date, false flags and version -1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.publish.BatchPublishPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

class PublishUpload  {

    final S101UploadServlet owner;
    String status;
    String projectName;
    String comment;
    Date date;
    boolean replaceExisting;
    boolean includeHistory;
    int version;
    boolean compressed;
    boolean includeLinks;
    boolean includeNotes;
    List files;
    
    PublishUpload(S101UploadServlet owner, List parts) {
        
        this.owner = owner;
        this.status = null;
        this.projectName = null;
        this.comment = null;
        this.date = null;
        this.replaceExisting = false;
        this.includeHistory = false;
        this.version = -1;
        this.compressed = false;
        this.includeLinks = false;
        this.includeNotes = false;
        this.files = new ArrayList();
        
        // Parts are handled in request order, so a repeated field name overwrites the earlier
        // value.
        for (Iterator it=parts.iterator(); it.hasNext();) {
            FileItem part = (FileItem)it.next();
            if (part.isFormField()) {
                String name = part.getFieldName();
                if (name.equalsIgnoreCase(BatchPublishPage.STATUS_FIELD)) {
                    // status becomes "OK" only when the value equals STATUS_OK exactly; any other
                    // value leaves it null.
                    if (part.getString().equals(BatchPublishPage.STATUS_OK))
                        this.status = "OK";
                } else if (name.equalsIgnoreCase(BatchPublishPage.PROJECT_NAME_FIELD)) {
                    this.projectName = part.getString();
                    HeadwayLogger.info("Part: "+this.projectName);
                } else if (name.equalsIgnoreCase(BatchPublishPage.COMMENT_FIELD)) {
                    this.comment = part.getString();
                    HeadwayLogger.info("Part: "+this.comment);
                } else if (name.equalsIgnoreCase(BatchPublishPage.DATE_FIELD)) {
                    // The value is read as epoch milliseconds; a non-numeric value throws
                    // NumberFormatException out of the constructor.
                    this.date = new Date(Long.parseLong(part.getString()));
                    HeadwayLogger.info("Part: "+this.date);
                } else if (name.equalsIgnoreCase(BatchPublishPage.REPLACE_EXISTING_FIELD)) {
                    // new Boolean(String) is true only for "true" in any letter case, so values
                    // such as "yes" or "1" give false.
                    this.replaceExisting = (new Boolean(part.getString())).booleanValue();
                    HeadwayLogger.info("Part: "+this.replaceExisting);
                } else if (name.equalsIgnoreCase(BatchPublishPage.INCLUDE_HISTORY_FIELD)) {
                    this.includeHistory = (new Boolean(part.getString())).booleanValue();
                    HeadwayLogger.info("Part: "+this.includeHistory);
                } else if (name.equalsIgnoreCase(BatchPublishPage.VERSION_FIELD)) {
                    // A value that is not an integer throws NumberFormatException and aborts the
                    // parse.
                    this.version = Integer.parseInt(part.getString());
                    HeadwayLogger.info("Part: "+this.version);
                } else if (name.equalsIgnoreCase(BatchPublishPage.INCLUDE_LINKS_FIELD)) {
                    this.includeLinks = (new Boolean(part.getString())).booleanValue();
                    HeadwayLogger.info("Part: "+this.includeLinks);
                } else if (name.equalsIgnoreCase(BatchPublishPage.INCLUDE_NOTES_FIELD)) {
                    this.includeNotes = (new Boolean(part.getString())).booleanValue();
                    HeadwayLogger.info("Part: "+this.includeNotes);
                } else if (name.equalsIgnoreCase(BatchPublishPage.COMPRESSED_FIELD)) {
                    this.compressed = (new Boolean(part.getString())).booleanValue();
                    HeadwayLogger.info("Part: "+this.compressed);
                } else {
                    throw new RuntimeException("Unexpected Part - "+name+" - publish cancelled.\nWe STRONGLY recommend you upgrade your webapp to the same version of your client, or to the latest version, and try again.");
                }
            } else {
                // File parts are kept as FileItem objects, in arrival order.
                this.files.add(part);
                HeadwayLogger.info("Part: "+part.getName());
            }
        }
    }
    
}
