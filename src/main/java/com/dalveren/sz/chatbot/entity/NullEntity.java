/*
 * An empty JsonBean subclass with no fields of its own.
 */
package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

public class NullEntity extends JsonBean {
}
