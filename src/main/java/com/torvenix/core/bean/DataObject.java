/*
 * Pairs a request's result payload of type T with the flag and message inherited from Message, so
 * one object carries either the content or the error details of a network request.
 */
package com.torvenix.core.bean;

import com.torvenix.core.Message;

/**
 * 
 * 网络请求回来的实体信息，包含网络请求错误信息，所以定义为子类包含父类Message
 * 
 */
public class DataObject<T> extends Message {
	private T content = null;

	public DataObject() {
	}

	public DataObject(int flag) {
		super(flag);
	}

	public DataObject(int flag, String msg) {
		super(flag, msg);
	}

	public DataObject(T content) {
		this.content = content;
	}

	public DataObject(T content, int flag, String msg) {
		super(flag, msg);
		this.content = content;
	}

	public DataObject(T content, String msg) {
		super(msg);
		this.content = content;
	}

	/**
	 * True only when content is non-null; the no-argument, flag-only and flag-and-message
	 * constructors leave it null.
	 */
	public boolean hasContent() {
		return this.content != null ? true : false;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
