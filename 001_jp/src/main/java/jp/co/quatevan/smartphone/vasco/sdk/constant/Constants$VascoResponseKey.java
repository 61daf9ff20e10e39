package jp.co.quatevan.smartphone.vasco.sdk.constant;

// VascoResponseKey は Constants のネストクラスとして定義
