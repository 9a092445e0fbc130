package uk.co.zenrinor.web.javascript.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON object. Its members (named values, named arrays and objects) are written in the order they
 * were added. A named object prints as "name" : {...} (inside another object), an unnamed one as
 * {...} (inside an array).
 */
public class JsonObject {

	private String name = null;
	private List<Object> members = new ArrayList<Object>();

	public JsonObject() {
	}

	public JsonObject(String name) {
		this.name = name;
	}

	/**
	 * Null is ignored, as in JsonArray.
	 */
	public JsonObject member(JsonValue<?> jsonValue) {
		if (jsonValue != null) {
			members.add(jsonValue);
		}
		return this;
	}

	public JsonObject child(JsonArray jsonArray) {
		if (jsonArray != null) {
			members.add(jsonArray);
		}
		return this;
	}

	public JsonObject object(JsonObject jsonObject) {
		if (jsonObject != null) {
			members.add(jsonObject);
		}
		return this;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		if (name != null) {
			stringBuilder.append(JsonValue.quote(name)).append(" : ");
		}
		stringBuilder.append("{");
		for (int i = 0; i < members.size(); i++) {
			stringBuilder.append(members.get(i).toString());
			if (i < members.size() - 1) {
				stringBuilder.append(",");
			}
		}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
