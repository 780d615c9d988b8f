/*
 * Holds one exercise choice: a char value, an int id and a checked flag set through setIsCkecked.
 */
package cn.alvarel.android.model;

/**
 * @Description:练习试题选项model
 * 
 */

public class ExChoiceModel {

	private char value; // 选项
	private int id;
	private boolean isCkecked; // 是否选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ExChoiceModel(char value, int id, boolean isCkecked) {
		super();
		this.value = value;
		this.id = id;
		this.isCkecked = isCkecked;
	}
	/**
	 * Leaves value as the zero char, id as 0 and the flag false until the setters run.
	 */
	public ExChoiceModel() {
		super();
	}

	public char getValue() {
		return value;
	}

	public void setValue(char value) {
		this.value = value;
	}

	public boolean isCkecked() {
		return isCkecked;
	}

	public void setIsCkecked(boolean isCkecked) {
		this.isCkecked = isCkecked;
	}

}
