/*
 * Maps the origin_result object nested in a recognizer result, with each field named after its
 * JSON key so Gson can fill it directly. Error details (err_no, desc, sub_error) sit beside the
 * word lists of the result, and every code is held as a string.
 */
package com.belmedor.shenzhenxi.utils.bdyuyin;

import java.util.ArrayList;

public class OriginResult {

	/**
	 * corpus_no :
	 * err_no : 0
	 * sn : 2630540292-1-3661145470-1501045315243
	 * result : {"uncertain_word":[],"word":[]}
	 * error :
	 */

	private String corpus_no;
	/**
	 * Kept as a String, so Gson turns a numeric JSON value into its text form; the same applies to
	 * sub_error.
	 */
	private String err_no;
	private String sn;
	/**
	 * Decoded into the inner Result class; it stays null when the key is missing.
	 */
	private Result result;
	private String error;
	/**
	 * desc : Speech Recognize failed.
	 */

	private String desc;
	/**
	 * sub_error : 21045
	 */

	private String sub_error;

	public void setError(String error) {
		this.error = error;
	}

	public void setSub_error(String sub_error) {
		this.sub_error = sub_error;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCorpus_no(String corpus_no) {
		this.corpus_no = corpus_no;
	}

	public void setErr_no(String err_no) {
		this.err_no = err_no;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public String getCorpus_no() {
		return corpus_no;
	}

	public String getErr_no() {
		return err_no;
	}

	public String getSn() {
		return sn;
	}

	public String getDesc() {
		return desc;
	}

	public String getError() {
		return error;
	}

	public String getSub_error() {
		return sub_error;
	}

	/**
	 * Holds the word and uncertain_word arrays of the result object; either list stays null when
	 * its key is absent.
	 */
	class Result {
		private ArrayList<String> uncertain_word;
		private ArrayList<String> word;

		public void setUncertain_word(ArrayList<String> uncertain_word) {
			this.uncertain_word = uncertain_word;
		}

		public void setWord(ArrayList<String> word) {
			this.word = word;
		}

		public ArrayList<String> getUncertain_word() {
			return uncertain_word;
		}

		public ArrayList<String> getWord() {
			return word;
		}
	}
}
