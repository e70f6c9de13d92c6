package org.vv.vo;

/**
 * One quiz question: its title, its options and the answer, which is one of the options.
 */
public class Study {
	private String title;
	private String[] options;
	private String answer;
	public Study (String title,String[] options,String answer) {
		this.title = title;
		this.options = options;
		this.answer = answer;
	}
	public String getAnswer() {
		return answer;
	}
	public String[] getOptions() {
		return options;
	}
	public String getTitle() {
		return title;
	}

}
