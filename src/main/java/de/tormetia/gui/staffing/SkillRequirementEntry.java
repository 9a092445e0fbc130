/*
 * Holds one skill requirement with its quantity, synonyms and checked flag. The no-argument
 * constructor and public fields let Jackson read and write it as JSON.
 */
package de.tormetia.gui.staffing;

import java.util.ArrayList;
import java.util.Arrays;

public class SkillRequirementEntry {
	public String name;
	public int quantity;
	public final ArrayList<String> synonyms = new ArrayList<>();
	public Boolean checked;

	public SkillRequirementEntry() {
		this.name = "";
		this.quantity = 1;
		this.checked = false;
	}

	public SkillRequirementEntry(String name, int quantity, String[] synonyms, Boolean checked) {
		this.name = name;
		this.quantity = quantity;
		if (synonyms != null)
			this.synonyms.addAll(Arrays.asList(synonyms));
		this.checked = checked;
	}
}
