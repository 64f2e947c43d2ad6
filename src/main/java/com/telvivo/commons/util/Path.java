/*
 * Parses a path string into a list of words, treating backslashes as slashes, dropping empty and
 * "." segments and letting ".." cancel the previous word. The resulting paths can then be
 * rendered, navigated and compared. A leading slash isn't kept, so "/a/b" and "a/b" hold the same
 * words and are equal; getPath always prints leading and trailing slashes. A ".." with nothing to
 * cancel stays as a word.
 */
package com.telvivo.commons.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径信息，一条路径信息包含若干个单词，单词对应路径结构中的段落，
 * 单词支持中文，路径分隔符统一采用“/”，如：
 * <pre>
 * 	Path p = new Path("a/b/c/d/e");
 * </pre>
 */
public class Path implements Serializable{
	
	private static final long serialVersionUID = -5775182850118290643L;
	private static final String SLASH = "/";
	public static final char CHAR_SLASH = '/';
	public static final char CHAR_BACKSLASH = '\\';
	
	private static final String DOT = ".";
	private static final String DOT_DOT = "..";
	
	/**
	 * Returns every ancestor, root first, excluding the path itself: a/b/c gives [/, /a/, /a/b/],
	 * because inserting each parent at position 0 reverses the upward walk.
	 */
	public static List<Path> allUppers(Path path) {
		List<Path> list = new ArrayList<Path>();
		Path upper = path.upper();
		while(upper != null) {
			list.add(0, upper); upper = upper.upper();
		}
		return list;
	}
	
	/**
	 * Looks only at the first character; null or empty text counts as relative.
	 */
	public static boolean isAbsoluted(String path) {
		if(path == null || "".equals(path)) return false;
		return path.charAt(0) == CHAR_SLASH || path.charAt(0) == CHAR_BACKSLASH;
	}
	
	/**
	 * Trace: "\a\.\b\..\..\..\c/" becomes "a/./b/../../../c" after replacement and trimming. The
	 * "." is skipped, and the first two ".." cancel b and a. The third ".." has nothing left to
	 * cancel and is kept, so the words are ["..", "c"].
	 */
	public Path(String path){
		if(path == null) path = "";
		path = path.replace(CHAR_BACKSLASH, CHAR_SLASH);
		if(path.startsWith(SLASH)) path = path.substring(SLASH.length());
		if(path.endsWith(SLASH)) path = path.substring(0, path.length() - SLASH.length());
		
		String []array = path.split(SLASH);
		for(String word : array){
			word = word.trim();
			if("".equals(word) || DOT.equals(word))continue;
			
			if(!DOT_DOT.equals(word)) words.add(word);
			else{
				if(words.isEmpty()) words.add(word);
				else{
					String lastWord = words.get(words.size() - 1);
					if(DOT_DOT.equals(lastWord)) words.add(word);
					else words.remove(words.size() - 1);
				}
			}
		}
	}
	
	/**
	 * Instance field initializers run before the constructor body wherever they appear, so this
	 * list exists when the constructor fills it.
	 */
	private List<String> words = new ArrayList<String>();

	protected List<String> getWords() {
		return words;
	}

	/**
	 * 获取路径全称。
	 * <pre>
	 * 	该路径信息的路径形式，分隔符统一为“/”，以斜线为首和结尾。
	 * </pre>
	 * @return	路径
	 */
	public String getPath(){
		if(words.isEmpty()) return SLASH;
		StringBuffer path = new StringBuffer();
		for(String word:words){
			path.append(SLASH);
			path.append(word);
		}
		path.append(SLASH);
		return path.toString();
	}
	
	/**
	 * With relative true, an empty path gives "." and ["a","b"] gives "a/b/" instead of "/a/b/".
	 */
	public String getPath(boolean relative){
		if(words.isEmpty()) return relative ? DOT : SLASH;
		StringBuffer path = new StringBuffer();
		for(String word:words){
			if(path.length() != 0 || relative == false)  path.append(SLASH);
			path.append(word);
		}
		path.append(SLASH);
		return path.toString();
	}
	
	/**
	 * 获取路径中的实际文件，不包括以分隔符结束的路径。
	 * <pre>
	 * 	例如路径信息中，某文件完整路径：“/path/path/path.xxx”，
	 * 	如果路径信息中的最后一个单词不是路径——这意味着路径信息
	 * 	中带有默认文件名，那么这个方法返回的就是目标文件的绝对路
	 * 	径。如果最后一个单词实际上是指一个目录的全名，那么方法的返回值就是
	 * 	目录。
	 * </pre>
	 * @return	实际文件全称
	 */
	public String getFile(){
		if(words.isEmpty()) return SLASH;
		StringBuffer path = new StringBuffer();
		for(String word : words){
			path.append(SLASH);
			path.append(word);
		}
		return path.toString();
	}
	
	/**
	 * 获取指定的单词
	 * @param index	单词位置
	 * @return	单词
	 */
	public String getWord(int index){
		return words.get(index);
	}
	
	public String getLastWord(){
		if(words.isEmpty())
			return null;
		return words.get(words.size() - 1);
	}
	
	/**
	 * 获取路径信息单词个数。
	 * @return	路径信息的单词个数，如果路径是根目录，返回值为0
	 */
	public int getLength(){
		return words.size();
	}
	
	/**
	 * 获取当前路径的上一级路径。
	 * @return	当前路径的上一级路径，如果当前路径是根路径，那么返回空。
	 */
	public Path upper(){
		Path path = new Path("");
		
		// Root has no parent; any other path just loses its last word, so ["..", ".."] becomes
		// [".."].
		if(words.isEmpty()) return null;
		// A copy, not a view, so the new path is serializable and independent of this list.
		path.words = new ArrayList<String>(words.subList(0, words.size() - 1));
		return path;
	}
	
	/**
	 * 将一个相对路径连接到此路径的尾部，以形成一条新的路径，
	 * 参数relativePath如果是绝对路径，则将该路径过滤为相对路径，连接到尾部。
	 * @param	relativePath	相对路径或者绝对路径
	 * @return	新的路径
	 */
	public Path concat(String relativePath){
		// The constructor drops the argument's leading slash, so "/a" concat "/b" gives /a/b/
		// rather than /b/.
		if(relativePath == null)
			return (Path)clone();
		return concat(new Path(relativePath));
	}
	
	public Path concat(Path relativePath){
		Path result = (Path)clone();
		if(relativePath == null)
			return result;
		
		// Replays the argument's words on a copy using the constructor's ".." rule: /a/b plus
		// "../c" gives /a/c/, and the root plus ".." gives /../.
		for(String word : relativePath.words){
			if(!DOT_DOT.equals(word)) result.words.add(word);
			else{
				if(result.words.isEmpty()) result.words.add(word);
				else{
					String lastWord = result.words.get(result.words.size() - 1);
					if(DOT_DOT.equals(lastWord)) result.words.add(word);
				    else result.words.remove(result.words.size() - 1);
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断当前路径是否是指定路径的下级路径。
	 * <br>例如：
	 * 	当前路径：a/b/c，指定的路径：a/b，那么这个方法将返回true。
	 * 			- this.lowerOf(path)
	 * @param path 测试的路径
	 * @return 如果当前路径是参数路径的下级路径，返回true，否则返回false。
	 */
	public boolean lowerOf(Path path){
		// Strict: true only when path's words are a proper prefix of these, so a/b/c is lower of
		// a/b and of the root, but a/b is not lower of itself.
		if(path == null) return false;
		int index = 0;
		for(; index < path.words.size(); index++){
			String word = path.words.get(index);
			if(index >= words.size()) return false;
			if(!word.equals(words.get(index))) return false;
		}
		return index < words.size();
	}
	
	/**
	 * 判断当前路径是否是指定路径的上级路径
	 * <br>例如：
	 * 	当前路径：a/b/c，指定的路径：a/b，那么这个方法将返回false。
	 * 			- this.upperOf(path)
	 * @param path 测试的路径
	 * @return 如果当前路径是参数路径的上级路径，返回true，否则返回false。
	 */
	public boolean upperOf(Path path){
		// Not strict: a/b is upper of a/b itself, and the root is upper of every path.
		if(path == null) return false;
		for(int index = 0; index < words.size(); index++){
			String word = words.get(index);
			if(index >= path.words.size()) return false;
			if(!word.equals(path.words.get(index))) return false;
		}
		return true;
	}
	
	/**
	 * 计算相对路径。
	 * <pre>
	 * 	计算此路径到给定路径的相对路径。相对路径将在当前路径的基础上可以到达给定路径，
	 * 	返回结果一定是相对路径。
	 * </pre>
	 * @param path		目的路径
	 * @return	从此路径到该路径的相对路径
	 */
	public Path toRelativePath(Path path){
		if(path == null) return new Path("");
		// index ends as the length of the common prefix. Each of this path's words past it becomes
		// "..", and the target's remaining words follow: from a/b/c to a/d gives ["..", "..",
		// "d"].
		int index = 0;
		while(true){
			if(index >= words.size()) break;
			if(index >= path.words.size()) break;
			if(!words.get(index).equals(path.words.get(index))) break;
			index ++;
		}
		Path result = new Path("");
		if(index < words.size()){
			for(int i = index;i < words.size(); i++) result.words.add(DOT_DOT);
		}
		
		if(index < path.words.size()){
			for(int i = index; i < path.words.size(); i++){
				String word = path.words.get(i);
				result.words.add(word);
			}
		}
		
		return result;
	}
	
	@Override
	public String toString(){
		return getPath();
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getPath().hashCode();
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Hash and equality both use getPath, so they agree, and a subclass instance never equals
		// a plain Path.
		if (getClass() != obj.getClass())
			return false;
		Path other = (Path) obj;
		if (!getPath().equals(other.getPath()))
			return false;
		return true;
	}
	
	/**
	 * Gives a new Path its own copy of the word list, so concat can extend the result without
	 * touching this one.
	 */
	public Object clone(){
		Path other = new Path("");
		other.words = new ArrayList<String>(words.subList(0, words.size()));
		return other;
	}
	
	public boolean isRoot() {
		// True only for an empty word list; Path("..") is not root.
		return (SLASH.equals(getPath()));
	}
}
