package cn.alvarel.android.model;

/**
 * One picture of the device album, as AlbumHelper reads it from MediaStore: its file path.
 */
public class ImageItem {
    private String imagePath;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
