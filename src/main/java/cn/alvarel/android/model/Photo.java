package cn.alvarel.android.model;

/**
 * A picture shown in PhotoPickerActivity's grid: the file path of an album image.
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
