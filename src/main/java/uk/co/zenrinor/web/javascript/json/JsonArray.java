/*
 * Builds the text of a JSON array from nested arrays, values and objects. They may be added in any
 * order but are printed grouped: child arrays first, then values, then objects, all separated by
 * commas. Adding a child records its parent, so the child prints as a bare list without its own
 * name.
 */
package uk.co.zenrinor.web.javascript.json;

import java.util.ArrayList;
import java.util.List;

public class JsonArray {
	
	private String name = null;
	private JsonArray parent = null;
	private List<JsonArray> children = new ArrayList<JsonArray>();
	private List<JsonValue<?>> members = new ArrayList<JsonValue<?>>();
	private List<JsonObject> objects = new ArrayList<JsonObject>();
	
	public JsonArray() {
	}

	public JsonArray(String name) {
		this.name = name;
	}

	public JsonArray child(JsonArray jsonArray) {
		if (jsonArray != null) {
			// Setting the parent makes the nested array print without a name and colon. A null
			// argument is ignored, here and in member and object.
			jsonArray.parent = this;
			children.add(jsonArray);
		}
		return this;
	}

	public JsonArray member(JsonValue<?> jsonArrayValue) {
		if (jsonArrayValue != null) {
			members.add(jsonArrayValue);
		}
		return this;
	}

	public JsonArray object(JsonObject jsonObject) {
		if (jsonObject != null) {
			objects.add(jsonObject);
		}
		return this;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Only an array with no parent prints its quoted name and a colon; a name of "a" with one
		// member that prints as 1 gives "a" : [1].
		if (parent == null) {
			stringBuilder.append("\"" + name + "\"");
			stringBuilder.append(" : ");
		}
		stringBuilder.append("[");
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				stringBuilder.append(children.get(i).toString());
				if (i < children.size() - 1) {
					stringBuilder.append(",");
				}
			}
		}

		// A separating comma goes between two groups only when both are non-empty, so an empty
		// array prints [] and no stray leading or trailing comma appears.
		if (!children.isEmpty() && !members.isEmpty()) {
			stringBuilder.append(",");
		}
		if (!members.isEmpty()) {
			for (int i = 0; i < members.size(); i++) {
				stringBuilder.append(members.get(i).toString());
				if (i < members.size() - 1) {
					stringBuilder.append(",");
				}
			}
		}

		if ((!children.isEmpty() || !members.isEmpty()) && !objects.isEmpty()) {
			stringBuilder.append(",");
		}
		if (!objects.isEmpty()) {
			for (int i = 0; i < objects.size(); i++) {
				stringBuilder.append(objects.get(i).toString());
				if (i < objects.size() - 1) {
					stringBuilder.append(",");
				}
			}
		}
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	public String getName() {
		return this.name;
	}
}
