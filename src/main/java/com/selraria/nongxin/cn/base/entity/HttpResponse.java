/*
 * Pairs a network result code with the raw body text; isSuccess compares the code with
 * ApiCallback.HTTP_OK, and getMsg asks ApiCallback.getErrorMessage to pull a message out of the
 * body.
 */
package com.selraria.nongxin.cn.base.entity;

import app.net.logic.ApiCallback;

/**
 * Http请求返回结果封装
 */
public class HttpResponse {

	//网络请求返回编码
	public int resultCode;

	public String result;

	public HttpResponse() {
	}

	public HttpResponse(int code, String result) {
		this.resultCode = code;
		this.result = result;
	}

	public String getMsg(){

		return ApiCallback.getErrorMessage(result);
	}

	public String getResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isSuccess(){
		return ApiCallback.HTTP_OK == resultCode;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		// Code 404 with body "x" prints as "[404]x".
		return "[" + resultCode + "]" + result;
	}
	
}
