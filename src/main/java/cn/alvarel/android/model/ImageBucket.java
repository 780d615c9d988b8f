/*
 * Groups ImageItem entries under a bucket name, with a public count field.
 */
package cn.alvarel.android.model;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<ImageItem> imageList;  
}
