/*
 * Post-processes each JAX-RS response. A File entity is marked as a download attachment and left
 * as is. Client and server error responses pass through untouched. Every other response has its
 * entity wrapped by ResponsePackage.buildSuccess, and its content type defaults to JSON when none
 * was set.
 */
package com.telvivo.commons.rs.cxf;

import java.io.File;
import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;

public class ThorResponseFilter implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {

        // The File check runs before the status checks, so a file entity is never wrapped whatever
        // the status. The header carries the file's bare name.
        Object obj = responseContext.getEntity();
        // 如果是下载文件
        if(obj instanceof File) {
            // 设置下载文件名称
            responseContext.getHeaders().add("content-disposition", new StringBuilder("attachment; filename=").append(((File) obj).getName()).toString());
            return;
        }
        // 客户端错误/服务端错误的响应不进行消息包装
        if(! Response.Status.Family.CLIENT_ERROR.equals(responseContext.getStatusInfo().getFamily()) &&
                !Response.Status.Family.SERVER_ERROR.equals(responseContext.getStatusInfo().getFamily())) {
            // 如果HTTP Header不存在ContentType,默认采用json
            if (!responseContext.getHeaders().containsKey("Content-Type")) {
                // A 204 gets a wrapped body here, so it becomes 200. Any other status is kept.
                responseContext.getHeaders().add("Content-Type", "application/json;charset=utf-8");
                if (Response.Status.NO_CONTENT.getStatusCode() == responseContext.getStatus()) {
                    responseContext.setStatusInfo(Response.Status.OK);
                }
            }
            // Wrapping happens even when a Content-Type was already present, and a null entity is
            // passed to the wrapper as well.
            responseContext.setEntity(ResponsePackage.buildSuccess(obj));
            return;
        }
    }
}
