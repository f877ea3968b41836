package com.belmedor.shenzhenxi.utils.bdyuyin;

/**
 * Gson fills this from the JSON of an asr.finish event. Field names must match the JSON keys
 * exactly, underscores included.
 */
public class AsrFinishJsonData {
	/**
	 * error : 0
	 * sub_error : 0
	 * desc : Speech Recognize success.
	 * origin_result : {"corpus_no":"", "err_no":0, ...}
	 */

	private String error;
	private String sub_error;
	private String desc;
	private OriginResult origin_result;

	public String getDesc() {
		return desc;
	}
}
