package com.vk7000.installer.utilities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * JSON物件對映公用類別.
 */
public class JsonObjectMappingUtility {
	private static volatile JsonObjectMappingUtility instance = null;
    /**
     * Static and shared by every call. The constructor sets NON_NULL on this mapper, and because
     * every method needs the instance from getInstance, the setting is in place first.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    
    // 建構子
    private JsonObjectMappingUtility() {
    	// 在轉換JSON字串時，忽略null值
    	mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }
    
    /**
     * 封裝本類別為單例模式.
     * 
     * @return JsonObjectMappingUtility的參考.
     */
    public static JsonObjectMappingUtility getInstance() {
    	// Checks again inside the lock so that two threads racing here create only one instance.
    	if (instance == null) {
    		synchronized(JsonObjectMappingUtility.class) {
    			if (instance == null) {
    				instance = new JsonObjectMappingUtility();
    			}
    		}
    	}
    	
    	return instance;
    }
    
    /**
     * 將物件清單轉為JSON字串.
     * 
     * @param <T>	類型參數
     * @param obj	物件清單參考
     * @param isPretty	是否以美化格式輸出
     * @return	JSON字串
     * 
	 * @throws IOException			存取發生錯誤
     * @throws JsonParseException	JSON語法剖析失敗
     * @throws JsonMappingException	將JSON字串轉為物件發生錯誤
     */
    public <T> String toString(List<T> obj, boolean isPretty) throws IOException, JsonParseException, JsonMappingException {
		// Chosen when the argument's static type is a List. Output matches the single-object
		// overload.
		if (isPretty) {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
		}
		else {
			return mapper.writeValueAsString(obj);
		}
	}
    
	/**
	 * 將JSON字串轉為物件清單.
	 * 
	 * @param <T>	類型參數
	 * @param content	JSON字串
	 * @param valueType 物件型別
	 * @return 透過JSON字串產生的物件清單
	 * 
	 * @throws IOException			存取發生錯誤
     * @throws JsonParseException	JSON語法剖析失敗
     * @throws JsonMappingException	將JSON字串轉為物件發生錯誤
	 */
	public <T> List<T> toObjectList(String content, Class<T> valueType) throws IOException, JsonParseException, JsonMappingException {
		// The collection type makes each element a valueType. A plain List.class would make
		// Jackson produce maps instead.
		List<T> objs = mapper.readValue(content, mapper.getTypeFactory().constructCollectionType(List.class, valueType));
		return objs;
	}

    /**
     * 將物件轉為JSON字串.
     * 
     * @param <T>	類型參數
     * @param obj	物件参考
     * @param isPretty	是否以美化格式輸出
     * @return	JSON字串
     * 
	 * @throws IOException			存取發生錯誤
     * @throws JsonParseException	JSON語法剖析失敗
     * @throws JsonMappingException	將JSON字串轉為物件發生錯誤
     */
    public <T> String toString(T obj, boolean isPretty) throws IOException, JsonParseException, JsonMappingException {
		if (isPretty) {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
		}
		else {
			return mapper.writeValueAsString(obj);
		}
	}
    
	/**
	 * 將JSON字串轉為物件.
	 * 
	 * @param <T>	類型參數
	 * @param content	JSON字串
	 * @param valueType 物件型別
	 * @return 轉換的物件
	 * 
	 * @throws IOException			存取發生錯誤
     * @throws JsonParseException	JSON語法剖析失敗
     * @throws JsonMappingException	將JSON字串轉為物件發生錯誤
	 */
	public <T> T toObject(String content, Class<T> valueType) throws IOException, JsonParseException, JsonMappingException {
		T obj = mapper.readValue(content, valueType);
		return obj;
	}
	
	/**
	 * 將物件以JSON格式資料寫入指定之檔案中.
	 * 
	 * @param <T>	類型參數
	 * @param obj  要寫入檔案的參考物件
	 * @param outputFile  參考檔案物件
	 * @throws JsonGenerationException	要寫入檔案的來源物件包含無法轉換成文字資訊時
	 * @throws JsonMappingException		物件對映發生的錯誤
	 * @throws IOException				存取發生的錯誤
	 */
	public <T> void writeObjectToFile(T obj, File outputFile) throws JsonGenerationException, JsonMappingException, IOException {
		// Always pretty-printed, and it replaces any existing content of outputFile.
		final ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
		writer.writeValue(outputFile, obj);
	}
}
