/*
 * Holds one row of an event table and converts it both ways. fillContentValues writes seven
 * columns for an insert or update and leaves _id out, and readFromCursor fills every field, _id
 * included, from the cursor's current row. Equality depends only on the id, and toString hides the
 * data unless Logger.DEBUG is set.
 */
package com.vivo.analytics.core.event;

import android.content.ContentValues;
import android.database.Cursor;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.database.CursorReadable;
import com.vivo.analytics.database.DbEntity;

/**
 * One row of the event table: the column names written and read here must match what the helpers
 * create.
 */
public final class EventEntity implements DbEntity, CursorReadable, BaseDbHelper.EventColumns {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_ALTERNATE = 2;

    /**
     * Stays 0 until it is set by setId or read from _id, since fillContentValues never writes it.
     */
    private int id;
    private String eventId;
    private String data;
    private int parentId;
    private int dataType;
    private int originType;
    private long createdAt;
    private int dataSize;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        }

        // The keys are the event table's column names, the same seven that the upgrade copies
        // insert into.
        contentValues.put("event_id", getEventId());
        contentValues.put("data", getData());
        contentValues.put("parent_id", getParentId());
        contentValues.put("data_type", getDataType());
        contentValues.put("origin_type", getOriginType());
        contentValues.put("created_at", getCreatedAt());
        contentValues.put("data_size", getDataSize());

        return contentValues;
    }

    @Override
    public boolean readFromCursor(Cursor cursor) {

        // A null or closed cursor returns false and leaves every field unchanged; the cursor must
        // already be positioned on a row.
        if (null != cursor && !cursor.isClosed()) {

            // Every column must be in the cursor's projection, because getColumnIndex returns -1
            // for a missing name.
            setId(cursor.getInt(cursor.getColumnIndex("_id")));
            setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
            setData(cursor.getString(cursor.getColumnIndex("data")));

            setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
            setDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
            setOriginType(cursor.getInt(cursor.getColumnIndex("origin_type")));
            setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
            setDataSize(cursor.getInt(cursor.getColumnIndex("data_size")));
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and gives false.
        if (!(obj instanceof EventEntity)) {
            return false;
        }

        EventEntity that = (EventEntity)obj;
        // Only ids are compared, so two entities with the same id but different data are equal;
        // the session lookup in EventSegmentQueue goes through this.
        return this.id == that.getId();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // data is printed only when Logger.DEBUG is set; otherwise it shows as "-".
        sb.append("EventEntity:")
                .append("[")
                    .append("id:").append(id)
                .append("]")
                .append("[")
                    .append("eventId:").append(eventId)
                .append("]")
                .append("[")
                    .append("dataType:").append(dataType)
                .append("]")
                .append("[")
                    .append("originType:").append(originType)
                .append("]")
                .append("[")
                    .append("parentId:").append(parentId)
                .append("]")
                .append("[")
                    .append("time:").append(createdAt)
                .append("]")
                .append("[")
                    .append("size:").append(dataSize)
                .append("]")
                .append("[")
                    .append("data:").append((Logger.DEBUG ? data : "-"))
                .append("]");
        return sb.toString();
    }

}
