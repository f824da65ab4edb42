package com.iflytek.translatorapp.networkhandle.base;

/**
 * A gateway request body. Each subclass carries its fields in a member named param, so the JSON
 * is {"param": {...}}.
 */
public class BaseRequest {
}
