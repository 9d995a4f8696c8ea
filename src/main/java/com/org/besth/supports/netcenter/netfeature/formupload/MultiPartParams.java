/*
 * Builds a UTF-8 multipart/form-data request body in memory from text fields and files. Text parts
 * come first, then for each file a header, the whole file content and CRLF, then the closing
 * boundary line; order within each group follows HashMap iteration. formContentLength stores the
 * finished bytes in contentBytes, so every part and the boundary must be set before the first
 * length call.
 */
package com.org.besth.supports.netcenter.netfeature.formupload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**<p>
 *
 * 该类是 multipart NameValue 放在content body
 *
 *byte[]的字节序列(默认UTF-8) header + param 格式如下 
 *      无文件
 *--${BoundaryText} \r\n
 *Content-Disposition: form-data; name="key" \r\n
 * \r\n
 *value \r\n
 * 
 *--${BoundaryText} \r\n
 *Content-Disposition: form-data; name="keys2" \r\n
 * \r\n
 *values2\r\n
 * 
 *--${BoundaryText}-- \r\n
 * 
 * 
 *       有文件
 *
 *--${BoundaryText} \r\n
 *Content-Disposition: form-data; name="${form-key1}"; filename="$filename $" \r\n
 *Content-Type: ${mime_type} \r\n
 *\r\n
 * filecontente \r\n
 * 
 * 
 *--${BoundaryText} \r\n
 *Content-Disposition: form-data; name="key2" \r\n
 *\r\n
 * value2 \r\n
 * 
 *--${BoundaryText}-- 
 * \r\n
 */

public class MultiPartParams {
    /**multifile link with the file by key**/
    protected Map<String,MultiFileBody>  multiFiles;
    protected Map<String,String> valuepairs;
    /**
     * Written as --boundary before each part and --boundary-- at the end; by the multipart format
     * it must not occur inside any part's content.
     */
    protected String BoundaryText="------assdfe1452"; 
    /**
     * Cached body; null means not built yet, and an empty array is stored after a failed build.
     */
    protected byte[]  contentBytes;
    
    public MultiPartParams() {
    	valuepairs = new HashMap<String, String>();
    	multiFiles = new HashMap<String, MultiPartParams.MultiFileBody>();
    }

    //构造header
    protected byte[]  formTextInfo(Map.Entry<String, String> map) throws UnsupportedEncodingException
    {
    	String key = map.getKey();
    	String value= map.getValue();
    	
    	// For key a, value b and boundary B this yields --B CRLF, Content-Disposition: form-data;
    	// name="a" CRLF, an empty line, then b CRLF.
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append("--"+BoundaryText+"\r\n")
    		.append("Content-Disposition: form-data; name=\""+key+"\"\r\n")
    		.append("\r\n")
    		.append(value+"\r\n");
    	
    	return builder.toString().getBytes("UTF-8");
    	
    } 
    
    protected byte[]  formFileHeadinfo(Map.Entry<String, MultiFileBody> map) throws UnsupportedEncodingException
    {
    	StringBuilder builder = new StringBuilder();
    	
    	String form_name = map.getKey();
    	String filename = map.getValue().content_file.getName();
    	// The filename attribute uses the override name when set, but the Content-Type below is
    	// still guessed from the real file's name.
    	if(map.getValue().form_new_name != null){
    		filename = map.getValue().form_new_name;
    	}
    	
    	
    	builder.append("--"+BoundaryText+"\r\n")
    		.append("Content-Disposition: form-data; name=\""+form_name+"\"; filename=\""+filename+"\"\r\n")
    		.append("Content-Type: "+getFileMimetype(map.getValue().content_file)+"\r\n")
    		.append("\r\n");
    	return builder.toString().getBytes("UTF-8");
    } 
    
    protected byte[]  formFileContent(File file) throws IOException
    {
    	// Reads the whole file into memory in 1024-byte chunks; a read error propagates, and both
    	// streams are closed on every path.
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	try{
    		FileInputStream inputStream = new FileInputStream(file);
    		try{
	    		byte[] b = new byte[1024];
	    		while (true) {
					int read = inputStream.read(b);
					if(read == -1){
						break;
					}
					
					os.write(b,0,read);
				}
	    		
	    		return os.toByteArray();
    		}finally{
    			inputStream.close();
    		}
    	}finally{
    		os.close();
    	}
    }
    public MultiPartParams addTextPart(String key,String value){
    	valuepairs.put(key, value);
    	return this;
    }
    
    public MultiPartParams addFilePart(String key,MultiFileBody value){
    	multiFiles.put(key, value);
    	return this;
    }
    
    /**
     * 构造body byte序列
     * @return 失败返回 空byte[]
     */
    public byte[]  formContentBytes(){
    	// Only a non-empty cached body is reused, and an empty one left by a failure triggers a
    	// rebuild. A successful build here is returned without being stored.
    	if(this.contentBytes != null && this.contentBytes.length != 0){
    		return this.contentBytes;
    	}
    	
    	ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
    	// UnsupportedEncodingException has to be caught before IOException, its superclass, or the
    	// second catch would not compile; either one makes the method fall through to the empty
    	// result.
    	try{
    	
	    	if(valuepairs!=null)
	    	{
	    		for (Map.Entry<String, String> map : valuepairs.entrySet()) {
					byte[] content_tag = formTextInfo(map);
					arrayOutputStream.write(content_tag);
				}
	    	}
	    
	    	if(multiFiles!=null)
	    	{
	    		for (Map.Entry<String, MultiFileBody> map : multiFiles.entrySet()) 
	    		{
	    			//不压缩
					byte[] form_fileinfo_header = formFileHeadinfo(map);
					arrayOutputStream.write(form_fileinfo_header);
					
					byte[] formFileContent = formFileContent(map.getValue().content_file);
					arrayOutputStream.write(formFileContent);
					
					//写入"\r\n"
					arrayOutputStream.write("\r\n".getBytes("UTF-8"));
				}
	    	}
	    	
	    	byte[] formEndinfo = formEndinfo();
	    	arrayOutputStream.write(formEndinfo);
	    	
	    	return arrayOutputStream.toByteArray();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
			e.printStackTrace();
		}finally{
    		try {
				arrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	// Storing the empty array lets formContentLength report 0 after a failure without
    	// retrying.
    	return this.contentBytes = new byte[0];
    }

    public int formContentLength(){
        // Builds and stores the body once; later calls, and formContentBytes, reuse it even if
        // parts change afterwards.
        if(contentBytes == null){
            this.contentBytes =  this.formContentBytes();
        }

        return contentBytes.length;
    }

    public String getBoundaryText() {
        return BoundaryText;
    }

    public MultiPartParams setBoundaryText(String boundaryText) {
        BoundaryText = boundaryText;
        return this;
    }

    protected byte[] formEndinfo() throws UnsupportedEncodingException {
		String end_tag="--"+BoundaryText+"--"+"\r\n";
		return end_tag.getBytes("UTF-8");
	}
    
	protected String getFileMimetype(File file) {
        // Guesses the type from the file-name extension through the platform's file name map,
        // falling back to application/octet-stream when it is unknown.
        final FileNameMap map = URLConnection.getFileNameMap();
        String contentType = map.getContentTypeFor(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }


    /**
     * Wraps a file to upload plus an optional filename override for its part header.
     */
    public static class MultiFileBody{
        private File content_file;
        private String  form_new_name;

        public MultiFileBody(File content_file) {
            this.content_file = content_file;
        }

        public  MultiFileBody setFileNewFormname(String form_name){
            this.form_new_name = form_name;
            return this;
        }

    }



}
