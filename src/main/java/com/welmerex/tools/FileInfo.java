/*
 * Holds one file item's metadata (name, client-side file name, content type, extension, transfer
 * encoding) and its data, either as an in-memory byte array or as a local File. Setting the
 * content type can derive an extension for three audio types and append it to the client file
 * name. toString reports the local file's size when a File is set, otherwise the byte array's
 * length.
 */
package com.welmerex.tools;

import java.io.File;

public class FileInfo {

    public static final String ENCODING_BINARY = "binary";
    public static final String ENCODING_BASE64 = "base64";

    private String name = null;
    private String clientFileName = null;   // original name of file/field on client side
    private String contentType = null;      // content-type of this item
    /**
     * Starts as binary; the setter accepts any string, not only the two constants.
     */
    private String transferEncoding = ENCODING_BINARY;
    private byte[] fileContents = null;     // file contents
    private File file = null;
    private String extension = null;

    public void setName(String aName) { name = aName; }
    public String getName() { return name; }

    public String getClientFileName() {
        return clientFileName;
    }

    public void setClientFileName(String clientFileName) {
        this.clientFileName = clientFileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setLocalFile(File aFile) { file = aFile; }
    public File getLocalFile() { return file; }

    public byte[] getFileContents() { return fileContents; }
    public void setFileContents(byte[] aByteArray) {
        // Stores a copy, so later changes to the caller's array do not reach this item; a null
        // array throws NullPointerException.
        fileContents = new byte[aByteArray.length];
        System.arraycopy(aByteArray,0,fileContents,0,aByteArray.length);
    }

    public String getFileContentType() { return contentType; }
    public void setFileContentType(String contentType) {
        this.contentType = contentType;
        // A null content type throws NullPointerException here; any type other than these three
        // leaves extension as it was, including a value from setExtension.
        if (contentType.equals("audio/basic"))
            extension = ".au";
        else if (contentType.equals("audio/x-alaw-basic"))
            extension = ".alaw";
        else if (contentType.equals("audio/x-wav"))
            extension = ".wav";

        // For example, client name "msg" with type audio/x-wav becomes "msg.wav".
        if (extension != null)
            clientFileName += extension;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.setLength(0);
        sb.append("               name = "+name + "\n");
        sb.append("     clientFileName = "+clientFileName + "\n");
        // With no File set, fileContents must be non-null or the else branch throws.
        if (file != null)
            sb.append("      File.toString = "+file + " (size=" + file.length() + ")\n");
        else
            sb.append("fileContents.length = "+fileContents.length + "\n");

        return sb.toString();

    }

    public String getTransferEncoding() {
        return transferEncoding;
    }

    public void setTransferEncoding(String transferEncoding) {
        this.transferEncoding = transferEncoding;
    }
}
