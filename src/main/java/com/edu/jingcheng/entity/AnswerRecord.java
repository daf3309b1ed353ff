/*
 * Plain public fields with no logic; a mistake is an answer string that differs from rightAnswer.
 */
package com.edu.jingcheng.entity;

/**
 * One answer given to a test question, kept in the local "answerRecord" database (DBManager).
 */
public class AnswerRecord {
	public int id;
	public String questionId;
	public String question;
	public String answer;
	public String rightAnswer;
}
