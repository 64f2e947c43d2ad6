/*
 * Holds a dotted property path as a list of trimmed, non-empty words. Equality and hashing use the
 * dot-joined string, so names with the same words compare equal however they were spaced.
 * subPropertyName and concat build new instances with their own word lists.
 */
package com.telvivo.commons.query.fetch;

import java.util.ArrayList;
import java.util.List;

class PropertyName {
	
	/**
	 * 用于String.split()里的分隔符。
	 */
	public final static String REGEX_SEPERATOR = "\\.";
	
	/**
	 * 字符串的分隔符。
	 */
	public final static String SEPERATOR = ".";

	private List<String> words = new ArrayList<String>();
	
	/**
	 * 根据ASCII 46的.分隔符，构建多个单词组成的字段名称。
	 * @param propertyNameStr
	 */
	public PropertyName(String propertyNameStr) {
		if (propertyNameStr == null) {
			return;
		}
		
		String[] ss = propertyNameStr.split(REGEX_SEPERATOR);
		for (String s : ss) {
			s = s.trim();
			if ("".equals(s)) {
				continue;
			}
			words.add(s.trim());
		}
	}
	
	/**
	 * 名字是否为空。
	 */
	public boolean isEmpty() {
		return words.isEmpty();
	}
	
	/**
	 * 单词的数量
	 */
	public int size() {
		return words.size();
	}
	
	/**
	 * 获取第x个单词。
	 * @param index
	 */
	public String getWord(int index) {
		return words.get(index);
	}
	
	/**
	 * 获取所有的单词。
	 */
	public String[] getWords() {
		return words.toArray(new String[0]);
	}

	/**
	 * 获取第一个单词。
	 */
	public String getFirstWord() {
		// Returns null for an empty name instead of throwing.
		return words.size() == 0? null : getWord(0);
	}
	
	/**
	 * 获取最后一个单词。
	 */
	public String getLastWord() {
		return words.size() == 0? null : getWord(words.size() - 1);
	}
	
	/**
	 * 返回指定字符串所在的位置，没找到返回 -1.
	 * @param word
	 */
	public int indexOf(String word) {
		return words.indexOf(word);
	}
	
	/**
	 * 字段的开头是否等于指定的字段的内容。</br>
	 * 开头的意思是，前N个字段。
	 * @param other
	 */
	public boolean startWith(PropertyName other) {
		if (other == null) {
			return false;
		}
		
		if (other.size() > this.words.size()) {
			return false;
		}
		
		for (int idx = 0; idx < other.size(); idx ++) {
			String otherWord = other.getWord(idx);
			String word = this.words.get(idx);
			if (!word.equals(otherWord)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The words are copied from subList, so the result never shares its list with this name. An
	 * invalid range throws IndexOutOfBoundsException; (1, size) on a one-word name gives an empty
	 * name.
	 */
	public PropertyName subPropertyName(int fromIndex, int toIndex) {
		PropertyName other = new PropertyName("");
		other.words.clear();
		other.words.addAll(this.words.subList(fromIndex, toIndex));
		return other;
	}
	
	public PropertyName concat(PropertyName other) {
		PropertyName result = new PropertyName("");
		result.words.clear();
		result.words.addAll(this.words);
		result.words.addAll(other.words);
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String word : this.words) {
			if (sb.length() > 0) {
				sb.append(SEPERATOR);
			}
			sb.append(word);
		}
		return sb.toString();
	}

	/**
	 * Built from the same string equals compares, so equal names hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.toString().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PropertyName))
			return false;
		PropertyName other = (PropertyName) obj;
		if (!this.toString().equals(other.toString()))
			return false;
		return true;
	}
}
