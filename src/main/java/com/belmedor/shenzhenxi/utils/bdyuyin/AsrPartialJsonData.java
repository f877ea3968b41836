/*
 * Holds one recognizer result event's JSON as Gson maps it, matching each field to the JSON key of
 * the same name, so renaming a field stops that key from being filled. RecordUtil reads only
 * result_type and best_result from it.
 */
package com.belmedor.shenzhenxi.utils.bdyuyin;

import java.util.ArrayList;

public class AsrPartialJsonData {
	/**
	 * results_recognition : ["的无法"]
	 * origin_result : {"corpus_no":""}
	 * best_result : 北京市政府办公厅转发市政府研究室等单位《关于完善国有企业法人治理结构的意见》
	 * error : 0
	 * result_type : final_result
	 */

	private ArrayList<String> results_recognition;
	/**
	 * The nested origin_result object is decoded into OriginResult and stays null when the key is
	 * absent.
	 */
	private OriginResult origin_result;
	/**
	 * RecordUtil keeps this text only when result_type equals final_result.
	 */
	private String best_result;
	private String error;
	private String result_type;

	public void setResults_recognition(ArrayList<String> results_recognition) {
		this.results_recognition = results_recognition;
	}

	public void setOrigin_result(OriginResult origin_result) {
		this.origin_result = origin_result;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setBest_result(String best_result) {
		this.best_result = best_result;
	}

	public void setResult_type(String result_type) {
		this.result_type = result_type;
	}

	public ArrayList<String> getResults_recognition() {
		return results_recognition;
	}

	public OriginResult getOrigin_result() {
		return origin_result;
	}

	public String getBest_result() {
		return best_result;
	}

	public String getError() {
		return error;
	}

	public String getResult_type() {
		return result_type;
	}
}
