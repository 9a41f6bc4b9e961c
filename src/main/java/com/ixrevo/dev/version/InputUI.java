/*
 * Renders the page for choosing an import folder inside the version root: a breadcrumb of the
 * current folder and a listing of its subfolders and files. The folder comes from input.path or
 * the session under KEY, and any folder outside the root is replaced by the root. The two HTML
 * strings become custom content of the dir and list elements, and the path goes into the default
 * value of the path element.
 */
package com.ixrevo.dev.version;

import com.ixrevo.Path;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.FileUtil;
import com.ixrevo.util.StringUtil;
import com.ixrevo.view.element.ElementUtil;

import java.io.File;
import java.io.IOException;

public class InputUI implements UnitInterceptor{
	private static final String KEY="com.ixrevo.dev.version.InputUI.path";
	private static final String FOLDER_ICON="../domain/dev/o/folder.png";
	private static final String FILE_ICON="../domain/dev/o/file.png";
	
	public InputUI(){}
	
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String path=ActionContextHelper.getRequest2Session(ac,"input.path",KEY,Path.getVersionPath());
		if(path==null||!isInVersionPath(path)) path=Path.getVersionPath();
		// A trailing slash is appended before formatting, so getDir and getList can join child
		// names straight onto the path.
		path=FileUtil.formatPath(path+"/");
		
		unit.getElement("dir").setCustom(getDir(path));
		unit.getElement("list").setCustom(getList(path));
		unit.getElement("path").setDefaultValue(path);
		
		return unit.write(ac);
	}
	
	private String getDir(String path){
		StringBuffer html=new StringBuffer(" ");
		String root=FileUtil.formatPath(Path.getVersionPath());
		
		// This assumes path starts with the formatted root string; for example, root /v/ and path
		// /v/a/b/ leave a relative part of a/b/.
		String relativePath=path.substring(root.length());
		String[] directories="".equals(relativePath)?null:StringUtil.split(relativePath,"/");
		if(!Checker.isEmpty(directories)){
			setDirectory(html,"root",root,false,true);
			html.append(" \\ ");
			
			for(int i=0;i<directories.length;i++){
				// Empty entries add no crumb. Every folder except the last is clickable and
				// carries its full path, while the last is a plain label.
				if(!"".equals(directories[i])){
					root=root + directories[i] + "/";
					
					if(i<directories.length-1){
						setDirectory(html,directories[i],root,false,true);
						html.append(" \\ ");
					}else{
						setDirectory(html,directories[i],root,false,false);
					}
				}
			}
		}else{
			setDirectory(html,"root",root,false,false);
		}
		
		return html.toString();
	}
	
	private String getList(String path){
		StringBuffer html=new StringBuffer();
		String[] directories=FileUtil.listDirectories(path);
		
		if(!Checker.isEmpty(directories)){
			for(int i=0;i<directories.length;i++){
				setDirectory(html,directories[i],path + directories[i],true,true);
			}
		}
		
		String[] files=FileUtil.listFiles(path);
		if(!Checker.isEmpty(files)){
			for(int i=0;i<files.length;i++){
				setFile(html,files[i]);
			}
		}
		
		return html.toString();
	}
	
	private void setDirectory(StringBuffer html,String name,String value,boolean showIcon,boolean active){
		html.append(showIcon?"<div>":"<span>");
		if(showIcon) html.append("<img src=\"").append(FOLDER_ICON).append("\"/>");
		if(active){
			// Backslashes are doubled before quotes are escaped, so the backslash added in front
			// of a quote is not doubled too. The result is a single-quoted JavaScript string,
			// which is then HTML-escaped for the attribute.
			html.append(" <span onmouseover=\"onOver()\" onmouseout=\"onOut()\"")
				.append(" class=\"active\" onclick=\"setPath('").append(ElementUtil.escape(value.replace("\\","\\\\").replace("'","\\'"))).append("')\">")
				.append(ElementUtil.escape(name))
				.append("</span>");
		}else{
			html.append(" <span class=\"lable\">").append(ElementUtil.escape(name)).append("</span>");
		}
		html.append(showIcon?"</div>":"</span>");
	}
	
	private static boolean isInVersionPath(String path) throws IOException{
		// Comparing canonical files resolves .. segments before the loop walks up the parents; it
		// stops when the root matches or when there is no parent left.
		File base=new File(Path.getVersionPath()).getCanonicalFile();
		for(File f=new File(path).getCanonicalFile();f!=null;f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
	
	private void setFile(StringBuffer html,String name){
		html.append("<div><img src=\"").append(FILE_ICON).append("\"/> ").append(ElementUtil.escape(name)).append("</div>");
	}
}
