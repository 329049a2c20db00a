/*
 * Turns JSON attachment objects into Attachment records, reading a description, an image URL
 * nested under media.image.src, and any subattachments. fromJson and fromJsons call each other, so
 * nested subattachments are parsed to any depth. Each call builds new objects without looking up
 * stored rows, and parentId and feedId are left for the caller to set.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attachment extends SugarRecord<Attachment>
{
    private static final String DESC_KEY = "description";
    private static final String SUBATTACHMENTS_KEY = "subattachments";
    private static final String MEDIA_KEY = "media";
    private static final String IMAGE_KEY = "image";
    private static final String IMAGE_URL_KEY = "src";
    private static final String ATTACHMENTS_KEY = "data";

    public String parentId;
    public String feedId;
    public String imageURL;
    public String description;
    public List<Attachment> subattachments;

    public static Attachment fromJson(JSONObject json)
    {
        Attachment attachment = new Attachment();
        attachment.description = json.optString(DESC_KEY);
        JSONArray attachmentJsons = json.optJSONArray(SUBATTACHMENTS_KEY);
        if (attachmentJsons != null) {
            attachment.subattachments = fromJsons(attachmentJsons);
        }
        // The image URL is read only when both media and its image object exist; otherwise
        // imageURL stays null.
        JSONObject mediaJson = json.optJSONObject(MEDIA_KEY);
        JSONObject imageJson = null;
        if (mediaJson != null) {
            imageJson = mediaJson.optJSONObject(IMAGE_KEY);
        }
        if (imageJson != null) {
            attachment.imageURL = imageJson.optString(IMAGE_URL_KEY);
        }
        return attachment;
    }

    public static List<Attachment> fromJsons(JSONArray array)
    {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            attachments.add(fromJson(json));
        }
        return attachments;
    }

    public static List<Attachment> arrayFromJsonResponse(JSONObject response)
    {
        // The attachments of a response sit under its "data" key.
        JSONArray array = response.optJSONArray(ATTACHMENTS_KEY);
        return fromJsons(array);
    }
}
