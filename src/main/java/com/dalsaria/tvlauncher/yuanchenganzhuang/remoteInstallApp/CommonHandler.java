/*
 * Serves files bundled under the app's html asset folder as HTTP responses. handle maps the
 * request URI to an asset path through contentType, which also stores the MIME type in a field.
 * handle then copies that type onto the response entity. A failure to open the asset yields 404.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CommonHandler implements HttpRequestHandler
{
    private Application app;

    /**
     * Written by contentType and read by handle for the same request; handle is synchronized so
     * concurrent requests cannot swap types between those steps.
     */
    private String contentType;

    public CommonHandler(Application app)
    {   
        this.app=app;
    }
    
    
    private String contentType(String uri){

    	int length = uri.length();
    	String ubs = "";
    	
    	//默认文件
    	if(length==1) {
    		contentType = "text/html";
    		ubs = "html/index.html";
    	}else{
    		if(length>0){
    			if(uri.charAt(0) == '/'){
    				//去除第一个字符
    				uri = uri.substring(1);
    			}
    		}
    		// Types are picked by substring match in the order css, png, js. For example,
    		// "/img/a.png?v=1" maps to image/png and the asset path html/img/a.png?v=1.
    		if(uri.contains(".css")){
    			contentType = "text/css";
    		}else if(uri.contains(".png")){
    			contentType = "image/png";
    		}else if(uri.contains(".js")){
    			contentType = "text/javascript";
    		}else{
    			contentType = "text/html";
    		}
    		ubs = "html/"+uri;
    	}
    	return ubs;
    }

    
    @Override
    public synchronized void handle(HttpRequest req, HttpResponse resp, HttpContext ctx)
    {
        try
        {
        	AssetManager am = app.getAssets();
        	String ubs = contentType(req.getRequestLine().getUri());
            InputStream is = am.open(ubs);
            InputStreamEntity entity = new InputStreamEntity(is, is.available());
            entity.setContentType(contentType);
            resp.setEntity(entity);
            
            
        }
        catch (Exception ex)
        {

        	 // Any failure, such as a missing asset making open throw, leaves the response with
        	 // status 404.
        	 ex.printStackTrace();
        	 resp.setStatusCode(HttpStatus.SC_NOT_FOUND);
        	 
        }

    }

}
