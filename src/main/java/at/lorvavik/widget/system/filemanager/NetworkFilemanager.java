package at.lorvavik.widget.system.filemanager;

public class NetworkFilemanager extends Filemanager {
	
	
	
}
