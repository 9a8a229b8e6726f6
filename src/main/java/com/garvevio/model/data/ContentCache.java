/*
 * Cache row holding text content under a ContentType code and an optional tag, with both dates
 * stamped at construction.
 */
package com.garvevio.model.data;

import com.garvevio.app.bus.BaseEntity;

import com.garvevio.model.bus.enums.ContentType;

import java.util.Date;

public class ContentCache extends BaseEntity {
    public int Type;
    public String Tag = "";
    public String Content;
    public Date CreateDate = new Date();
    public Date LastModified = new Date();

    public ContentCache(){
        super();
    }

    public ContentCache(long id, ContentType type, String content){
        setId(id);
        // Stored as the int code; getType converts it back and maps unknown codes to Other. This
        // constructor keeps Tag at its empty default.
        Type = type.getValue();
        Content = content;
    }

    public ContentCache(ContentType type, String content, String tag){
        Type = type.getValue();
        Content = content;
        Tag = tag;
    }

    public ContentType getType() {
        return ContentType.fromValue(Type);
    }
    public void setType(ContentType type) {
        Type = type.getValue();
    }

}
