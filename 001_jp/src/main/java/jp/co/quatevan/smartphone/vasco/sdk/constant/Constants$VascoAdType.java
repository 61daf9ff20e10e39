package jp.co.quatevan.smartphone.vasco.sdk.constant;

// VascoAdType は Constants のネストクラスとして定義
