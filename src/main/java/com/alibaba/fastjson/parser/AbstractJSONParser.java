package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public abstract class AbstractJSONParser {

    /**
     * Consumes the current token if it is the expected one; otherwise throws naming both tokens.
     */
    public final void accept(int token) {

        final JSONLexer lexer = getLexer();

        if (lexer.token() == token) {
            lexer.nextToken();
        } else {
            throw new JSONException("syntax error, expect " + JSONToken.name(token)
                                    + ", actual " + JSONToken.name(lexer.token()));
        }
    }
    
    public Object parse() {
		Object value = null;
		
        JSONLexer lexer = getLexer();
        switch (lexer.token()) {
			case JSONToken.LITERAL_INT:
                Number number = lexer.integerValue();
                lexer.nextToken();
                value = number;
                break;
			case JSONToken.LITERAL_FLOAT:
                if (lexer.isEnabled(Feature.UseBigDecimal)) {
                	value = lexer.decimalValue();                	
                } else {
                	value = Double.valueOf(lexer.doubleValue());
                }
				lexer.nextToken();
				break;
			case JSONToken.LITERAL_STRING:
				String stringLiteral = lexer.stringVal();
				// The argument tells the lexer which token is expected next.
				lexer.nextToken(JSONToken.COMMA);
				
				// A string that scans as an ISO 8601 date becomes a Date; any other string stays
				// as is.
				if (lexer.isEnabled(Feature.AllowISO8601DateFormat)) {
					JSONScanner iso8601Lexer = new JSONScanner(stringLiteral);
					if (iso8601Lexer.scanISO8601DateIfMatch()) {
						value = iso8601Lexer.getCalendar().getTime();
						break;
					}
				}
				
				value = stringLiteral;
				break;
			case JSONToken.TRUE:
				lexer.nextToken();
				value = Boolean.TRUE;
				break;
			case JSONToken.FALSE:
				lexer.nextToken();
				value = Boolean.FALSE;
				break;
			case JSONToken.LBRACE:
				JSONObject object = new JSONObject();
				parseObject(object);
				value = object;
				break;
			case JSONToken.LBRACKET:
				JSONArray array = new JSONArray();
				value = array;
				parseArray(array);
				break;
			// JSON null leaves the result null.
			case JSONToken.NULL:
				lexer.nextToken();
				break;
			// Reads new Name(millis), for example new Date(0) gives the epoch; the name itself is
			// not checked.
			case JSONToken.NEW:
				// new Date(millis)
				lexer.nextToken(JSONToken.IDENTIFIER);
				if (lexer.token() != JSONToken.IDENTIFIER) {
					throw new JSONException("syntax error");
				}
				lexer.nextToken(JSONToken.LPAREN);
				accept(JSONToken.LPAREN);
				long timeMillis = lexer.integerValue().longValue();
				accept(JSONToken.LITERAL_INT);
				accept(JSONToken.RPAREN);
				value = new Date(timeMillis);
				break;
			// Blank input yields null; any other EOF falls through to the default branch and
			// throws.
			case JSONToken.EOF:
				if (lexer.isBlankInput()) {
					break;
				}
            default:
                throw new JSONException("TODO " + JSONToken.name(lexer.token()) + " " + lexer.stringVal());
        }
        return value;
	}

	public final void parseArray(Collection array) {
        JSONLexer lexer = getLexer();

        // Must be called with the lexer on the opening bracket.
        if (lexer.token() != JSONToken.LBRACKET) {
            throw new JSONException("syntax error, expect [, actual " + JSONToken.name(lexer.token()));
        }

        lexer.nextToken(JSONToken.LITERAL_STRING);
        
		for (;;) {
			// With this feature, runs of commas such as [1,,2] are skipped; without it, a stray
			// comma reaches parse() and throws.
			if (isEnabled(Feature.AllowArbitraryCommas)) {
				while (lexer.token() == JSONToken.COMMA) {
					lexer.nextToken();
				}
			}

			switch (lexer.token()) {
				case JSONToken.LITERAL_INT:
					Number intValue = lexer.integerValue();
					array.add(intValue);
					lexer.nextToken(JSONToken.COMMA);
					break;
				case JSONToken.LITERAL_FLOAT:
					Number doubleValue;
	                if (lexer.isEnabled(Feature.UseBigDecimal)) {
	                	doubleValue = lexer.decimalValue();                	
	                } else {
	                	doubleValue = Double.valueOf(lexer.doubleValue());
	                }
					lexer.nextToken(JSONToken.COMMA);
					array.add(doubleValue);
					break;
				case JSONToken.NULL:
					array.add(null);
					lexer.nextToken(JSONToken.LITERAL_STRING);
					break;
				case JSONToken.LITERAL_STRING:
					String stringLiteral = lexer.stringVal();
					lexer.nextToken(JSONToken.COMMA);
					
					if (lexer.isEnabled(Feature.AllowISO8601DateFormat)) {
						JSONScanner iso8601Lexer = new JSONScanner(stringLiteral);
						if (iso8601Lexer.scanISO8601DateIfMatch()) {
							array.add(iso8601Lexer.getCalendar().getTime());
							break;
						}
					}

					array.add(stringLiteral);
					break;
				case JSONToken.TRUE:
					array.add(Boolean.TRUE);
					lexer.nextToken(JSONToken.COMMA);

					break;
				case JSONToken.FALSE:
					array.add(Boolean.FALSE);
					lexer.nextToken(JSONToken.COMMA);
					
					break;
				case JSONToken.LBRACE:
					JSONObject object = new JSONObject();
					parseObject(object);
					array.add(object);
					break;
				case JSONToken.LBRACKET:
					JSONArray innerArray = new JSONArray();
					parseArray(innerArray);
					array.add(innerArray);
					break;
				case JSONToken.RBRACKET:
					lexer.nextToken(JSONToken.COMMA);
					return;
				// Other tokens, such as new, go through parse(), which throws for unsupported
				// ones.
				default:
					array.add(parse());
					break;
			}
			
			// A comma between elements is optional, so [1 2] reads as two elements, and a trailing
			// comma as in [1,] is accepted.
			if (lexer.token() == JSONToken.COMMA) {
				lexer.nextToken(JSONToken.LITERAL_STRING);
			}
		}
	}
	
    public JSONObject parseObject() {
        JSONObject object = new JSONObject();
        parseObject(object);
        return object;
    }
    
    public abstract void parseObject(final Map object);

    public void config(Feature feature, boolean state) {
        getLexer().config(feature, state);
    }

    public boolean isEnabled(Feature feature) {
        return getLexer().isEnabled(feature);
    }
    
    public abstract JSONLexer getLexer();

    public void close() {
        final JSONLexer lexer = this.getLexer();
        
		// Leftover input is an error only when AutoCloseSource is enabled.
		if (isEnabled(Feature.AutoCloseSource)) {
			if (!lexer.isEOF()) {
				throw new JSONException("not close json text, token : " + JSONToken.name(lexer.token()));
			}
		}
    }
}
