package jp.co.ixvomex.solitaire.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * オブジェクトリストの一項目
 */
public class MyObjectListItem extends HashMap implements Serializable {


}
