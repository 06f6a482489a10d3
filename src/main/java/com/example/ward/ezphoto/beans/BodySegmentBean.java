/*
 * Holds one body-segmentation response as Gson decodes it in ImageUtils.requestSegmentation. The
 * snake_case field names are the JSON keys, so renaming a field stops Gson filling it. Callers
 * there read result, the base64 image, and error_message, which is only logged.
 */
package com.example.ward.ezphoto.beans;

public class BodySegmentBean {

    private String image_id;
    private String result;
    private String request_id;
    private String body_image;
    private String error_message;
    /**
     * Stays 0 when the key is absent, while missing String fields stay null.
     */
    private int time_used;

    public String getImage_id() {
        return image_id;
    }

    public String getResult() {
        return result;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getBody_image() {
        return body_image;
    }

    public String getError_message() {
        return error_message;
    }

    public int getTime_used() {
        return time_used;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setBody_image(String body_image) {
        this.body_image = body_image;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setTime_used(int time_used) {
        this.time_used = time_used;
    }
}
