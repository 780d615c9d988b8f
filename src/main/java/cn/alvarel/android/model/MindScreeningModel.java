package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The mind-activity filter categories, parsed by Gson (exposed fields only) from category.json.
 */
public class MindScreeningModel {

    @Expose
    private List<CategoryEntity> category;

    public List<CategoryEntity> getCategory() {
        return category;
    }

    /**
     * One filter category: the cat_id sent with the list request and its name.
     */
    public static class CategoryEntity {
        @Expose
        private int id;
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
