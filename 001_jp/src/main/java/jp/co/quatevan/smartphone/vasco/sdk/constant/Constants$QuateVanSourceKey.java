package jp.co.quatevan.smartphone.vasco.sdk.constant;

// QuateVanSourceKey は Constants のネストクラスとして定義
