/*
 * Builds a Heading from label_title, then parses the questions string with a fresh QuestionJSON
 * and stores the list it returns; a missing key throws JSONException.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.api.JSONBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadingJSON extends JSONBuilder<Heading> {
    @Override
    protected Heading resolve(JSONObject json) throws JSONException {
        Heading heading = new Heading(json.getString("label_title"));

        QuestionJSON qjson = new QuestionJSON();
        qjson.setRoot(json.getString("questions"));
        heading.setQuetionLists(qjson.list());

        return heading;
    }
}
