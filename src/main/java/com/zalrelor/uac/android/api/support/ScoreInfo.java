/*
 * Declares the score requests a caller can make: total score, a detailed score breakdown and the
 * exchange rate. Each request method takes a Bundle of extras and a listener. Results come back
 * through that listener's onResult, and failures come through the shared onError with an ErrInfo.
 * ScoreParams holds the request path strings and the key names for extras and results, including
 * paging keys and markers for the latest update.
 */
package com.zalrelor.uac.android.api.support;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

public interface ScoreInfo {

	/**
	 * Holds constants only: the API_ values are relative request paths, and the KEY_ values are
	 * field names for extras or results.
	 */
	public static class ScoreParams{
		public static final String API_GETTOTALSCORE = "api/score/get_total_score";
		public static final String API_GETDETAILSCOREINFO = "api/score/get_detail_score_info";
		public static final String API_GETEXCHANGERATE = "api/score/get_exchange_rate";
		
		public static final String KEY_TOTAL_SCORE = "total_score";
		public static final String KEY_SCORE = "score";
		public static final String KEY_SUMMARY = "summary";
		public static final String KEY_DATE = "date";
		public static final String KEY_EXCHANGABLE_SCORE = "exchangable_score";
		public static final String KEY_EXCHANGED_SCORE = "exchanged_score";		
		public static final String KEY_EXCHANGE_RATE = "exchange_rate";	
		
		/**
		 * Paging is given as a size plus an offset, not as a page number.
		 */
		public static final String KEY_PAGE_SIZE = "page_size";
		public static final String KEY_PAGE_OFFSET = "page_offset";
		
		public static final String KEY_START_DATE = "start_date"; // 最近更新时间
		public static final String KEY_CONSUME_ID = "consumeid"; // 最近更新条数标示ID
		public static final String KEY_EXCHANGE_ID = "exchangeid"; // 最近更新条数标示ID		
	}
	
	int getTotalScore(Bundle extras, OnTotalScoreListener onResultListener);	
	int getDetailScoreInfo(Bundle extras, OnDetailScoreInfoListener onResultListener);
	int getExchangeRate(Bundle extras, OnExchangeRateListener onResultListener);
	
	
	/**
	 * Base for all three score listeners, so one error callback serves every score request.
	 */
	public interface OnErrorListener {
		public void onError(ErrInfo err);
	}
	
	public interface OnTotalScoreListener extends OnErrorListener {
		public void onResult(int totalScore);		
	}	
	
	public interface OnDetailScoreInfoListener extends OnErrorListener {
		/**
		 * Three counts in a fixed order: total, exchangeable, exchanged.
		 */
		public void onResult(int totalScore, int exchangeable, int exchanged);		
	}	
	
	public interface OnExchangeRateListener extends OnErrorListener {
		public void onResult(int exchangeRate);		
	}

}
