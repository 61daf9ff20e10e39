package jp.co.quatevan.smartphone.vasco.sdk.constant;

// QuateVanImageKey は Constants のネストクラスとして定義
