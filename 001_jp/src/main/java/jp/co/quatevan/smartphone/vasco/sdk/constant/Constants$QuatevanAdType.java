package jp.co.quatevan.smartphone.vasco.sdk.constant;

// QuatevanAdType は Constants のネストクラスとして定義
