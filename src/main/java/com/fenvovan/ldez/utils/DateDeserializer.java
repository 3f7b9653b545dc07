package com.fenvovan.ldez.utils;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 *
 * 自定义日期类型的反序列化
 *
 *
 */

public class DateDeserializer implements ObjectDeserializer{
    /**
     * Takes the lexer's current string token and hands it to Utils.str2Date, then moves the lexer
     * past it; type and field name are ignored.
     */
    @Override
    public Date deserialze(DefaultJSONParser defaultJSONParser, Type type, Object fieldName) {
        String text = defaultJSONParser.getLexer().stringVal();
        defaultJSONParser.getLexer().nextToken(JSONToken.COMMA);
        return Utils.str2Date(text);
    }

    @Override
    public int getFastMatchToken() {
        // Returns 0 as the expected token.
        return 0;
    }
}
