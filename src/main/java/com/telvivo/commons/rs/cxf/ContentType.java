package com.telvivo.commons.rs.cxf;

/**
 * HTTP Content Type (填充Http Header中的ContentType属性字段) 定义处统一管理
 */
public interface ContentType {
    /**
     * Shared Content-Type header values, each naming the UTF-8 charset.
     */
    String APPLICATION_JSON_UTF_8 = "application/json; charset=UTF-8";
    String TEXT_XML_UTF_8 = "text/xml; charset=UTF-8";
    String TEXT_PLAIN_UTF_8 = "text/plain; charset=UTF-8";
}
