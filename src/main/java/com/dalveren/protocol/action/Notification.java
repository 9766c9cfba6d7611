package com.dalveren.protocol.action;

import com.dalveren.protocol.FieldAdapter;
import com.dalveren.protocol.ProtoMessage;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import okio.ByteString;

/**
 * A notification pushed by the core server (command CMD_NOTIFICATION); NotiCode or task_name tells its kind.
 */
public final class Notification extends ProtoMessage<Notification, Notification.Builder> {

    public static final ProtoAdapter<Notification> ADAPTER = new FieldAdapter<>(Notification.class,
            (v, unknown) -> new Notification((Long) v[0], (Integer) v[1], (String) v[2], (Integer) v[3], (Long) v[4], (Integer) v[5], (String) v[6], (String) v[7], (String) v[8], (Boolean) v[9], (String) v[10], (TraceContext) v[11], (Long) v[12], (Long) v[13], (Long) v[14], unknown))
            .field(1, ProtoAdapter.INT64, m -> m.id)
            .field(2, ProtoAdapter.INT32, m -> m.noticode)
            .field(3, ProtoAdapter.STRING, m -> m.task_name)
            .field(4, ProtoAdapter.INT32, m -> m.ctime)
            .field(5, ProtoAdapter.INT64, m -> m.action_id)
            .field(6, ProtoAdapter.INT32, m -> m.action_cate)
            .field(7, ProtoAdapter.STRING, m -> m.push_title)
            .field(8, ProtoAdapter.STRING, m -> m.push_content)
            .field(9, ProtoAdapter.STRING, m -> m.push_redirect)
            .field(10, ProtoAdapter.BOOL, m -> m.notify_foreground_app)
            .field(11, ProtoAdapter.STRING, m -> m.custom_data)
            .field(12, TraceContext.ADAPTER, m -> m.trace_context)
            .field(13, ProtoAdapter.INT64, m -> m.taskid)
            .field(14, ProtoAdapter.INT64, m -> m.groupid)
            .field(15, ProtoAdapter.INT64, m -> m.userid);

    public final Long id;
    public final Integer noticode;
    public final String task_name;
    public final Integer ctime;
    public final Long action_id;
    public final Integer action_cate;
    public final String push_title;
    public final String push_content;
    public final String push_redirect;
    public final Boolean notify_foreground_app;
    public final String custom_data;
    public final TraceContext trace_context;
    public final Long taskid;
    public final Long groupid;
    public final Long userid;

    public Notification(Long id, Integer noticode, String task_name, Integer ctime, Long action_id, Integer action_cate, String push_title, String push_content, String push_redirect, Boolean notify_foreground_app, String custom_data, TraceContext trace_context, Long taskid, Long groupid, Long userid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.noticode = noticode;
        this.task_name = task_name;
        this.ctime = ctime;
        this.action_id = action_id;
        this.action_cate = action_cate;
        this.push_title = push_title;
        this.push_content = push_content;
        this.push_redirect = push_redirect;
        this.notify_foreground_app = notify_foreground_app;
        this.custom_data = custom_data;
        this.trace_context = trace_context;
        this.taskid = taskid;
        this.groupid = groupid;
        this.userid = userid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = id;
        builder.noticode = noticode;
        builder.task_name = task_name;
        builder.ctime = ctime;
        builder.action_id = action_id;
        builder.action_cate = action_cate;
        builder.push_title = push_title;
        builder.push_content = push_content;
        builder.push_redirect = push_redirect;
        builder.notify_foreground_app = notify_foreground_app;
        builder.custom_data = custom_data;
        builder.trace_context = trace_context;
        builder.taskid = taskid;
        builder.groupid = groupid;
        builder.userid = userid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Notification, Builder> {
        public Long id;
        public Integer noticode;
        public String task_name;
        public Integer ctime;
        public Long action_id;
        public Integer action_cate;
        public String push_title;
        public String push_content;
        public String push_redirect;
        public Boolean notify_foreground_app;
        public String custom_data;
        public TraceContext trace_context;
        public Long taskid;
        public Long groupid;
        public Long userid;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder noticode(Integer noticode) {
            this.noticode = noticode;
            return this;
        }

        public Builder task_name(String task_name) {
            this.task_name = task_name;
            return this;
        }

        public Builder ctime(Integer ctime) {
            this.ctime = ctime;
            return this;
        }

        public Builder action_id(Long action_id) {
            this.action_id = action_id;
            return this;
        }

        public Builder action_cate(Integer action_cate) {
            this.action_cate = action_cate;
            return this;
        }

        public Builder push_title(String push_title) {
            this.push_title = push_title;
            return this;
        }

        public Builder push_content(String push_content) {
            this.push_content = push_content;
            return this;
        }

        public Builder push_redirect(String push_redirect) {
            this.push_redirect = push_redirect;
            return this;
        }

        public Builder notify_foreground_app(Boolean notify_foreground_app) {
            this.notify_foreground_app = notify_foreground_app;
            return this;
        }

        public Builder custom_data(String custom_data) {
            this.custom_data = custom_data;
            return this;
        }

        public Builder trace_context(TraceContext trace_context) {
            this.trace_context = trace_context;
            return this;
        }

        public Builder taskid(Long taskid) {
            this.taskid = taskid;
        this.groupid = groupid;
        this.userid = userid;
            return this;
        }

        public Builder groupid(Long groupid) {
            this.groupid = groupid;
            return this;
        }

        public Builder userid(Long userid) {
            this.userid = userid;
            return this;
        }

        @Override
        public Notification build() {
            return new Notification(id, noticode, task_name, ctime, action_id, action_cate, push_title, push_content, push_redirect, notify_foreground_app, custom_data, trace_context, taskid, groupid, userid, buildUnknownFields());
        }
    }
}
