/*
 * Turns a sorted series of page images into one XML chunk list of OCR text. main collects the
 * files under a source folder whose names start with a prefix, sets the temp folder and the
 * tesseract command, and calls Decompose. For each page, Decompose reads a region file, groups the
 * regions by their lowercased type, and orders the title and content regions through
 * SzeregowanieParagrafow.Sort. It then OCRs each region by cropping it to temp.png and running the
 * external command. Captions are collected separately and written after all paragraphs, and the
 * XML is written only after every page has been processed.
 */
package dokumenty.dekompozycja;

import dokumenty.Element;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import pl.wroc.pwr.file.ImageFolderScanner;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.image.io.GenericSaver;
import pl.wroc.pwr.image.model.RGBImage;

public class DekompozycjaDokumentuPWR
{
	/**
	 * main replaces this with a command that reads TempFolder+"temp.png" and writes output base
	 * TempFolder+"temp"; GenericTesseractInvocation relies on those two names.
	 */
	public String[] OCRExec = {"tesseract"};
	/**
	 * Joined directly to file names, so it needs a trailing separator.
	 */
	public String TempFolder = "";
	public String ElementExtension = ".result";
	
	/**
	 * Per-page groups, recreated at the start of each page in Decompose.
	 */
	private List<Element> HeaderElements;
	private List<Element> TitleElements;
	private List<Element> ContentElements;
	private List<Element> FooterElements;
	private List<Element> OtherElements;
	
	public static void main(String[] args)
    {
		System.out.println("XDD (PWR variant) build: 5.10.2012");

		// Exactly five arguments: output file, region extension, temp folder, source folder and
		// file-name prefix.
		if (args.length != 5){
			System.out.println("Illegal execution arguments!");
			System.out.println("Should be:   java -Xmx1024m -Xms512m -jar XDD.jar [output file] [region extension] [temp folder] [source folder] [file prefix]");
			System.out.println("For example: java -Xmx1024m -Xms512m -jar XDD.jar C:\\NEKST\\Temp\\b001.f001.PWR.xml .expected C:\\NEKST\\Temp\\ C:\\NEKST\\ b001.f001_");	
		}else{
			DekompozycjaDokumentuPWR XDD = new DekompozycjaDokumentuPWR();
			XDD.TempFolder = args[2];
			XDD.OCRExec = new String[] {"tesseract", XDD.TempFolder+"temp.png", XDD.TempFolder+"temp", "-l", "pol"};
			XDD.ElementExtension = args[1];
			LinkedList<String> FileList = new LinkedList<String>();
			File InFile = new File(args[3]);
			// If the path is a file or does not exist, FileList stays empty and Decompose still
			// writes XML with an empty chunk list.
			if (InFile.isFile())
				System.out.println("A folder is required for this operation!");
			else if (InFile.isDirectory())
			{
				System.out.print("  [!] ");
				ImageFolderScanner Scanner = new ImageFolderScanner();
				List<File> TempFileList = Scanner.apply(InFile);
				
				for (File CurrentFile : TempFileList)
					if (CurrentFile.isFile() && CurrentFile.getName().startsWith(args[4]))
						FileList.add(CurrentFile.getAbsolutePath());
			}
			
			// Lexicographic order of absolute paths fixes the page index i used in chunk ids.
			Collections.sort(FileList);
			String[] Files = new String[FileList.size()];
			FileList.toArray(Files);
			XDD.Decompose(Files, args[0]);
		}
    }
    
    public void Decompose(String[] Input, String Output)
	{
        try
        {
			System.out.println("  [?] Files found: " +Input.length);
			
			LinkedList<String[]> Chunks = new LinkedList<String[]>();
			LinkedList<String[]> TrailingChunks = new LinkedList<String[]>();
			
			for (int i = 0; i < Input.length; i++)
			{
				String File = Input[i];
				HeaderElements = new ArrayList<Element>();
				TitleElements = new ArrayList<Element>();
				ContentElements = new ArrayList<Element>();
				FooterElements = new ArrayList<Element>();
				OtherElements = new ArrayList<Element>();
			
				IRGBImage Source = null;
				System.out.println("  [!] Currently decomposing: " +File);
				LinkedList<String[]> CurrentChunks = new LinkedList<String[]>();

				System.out.print("    [\ufffd] Reading Image... ");
				Source = new GenericLoader(File).apply();
				System.out.println("Ok");
				System.out.print("    [\ufffd] Reading Elements... ");
				// Regions come from the image path plus ElementExtension, one Element parsed per
				// line.
				BufferedReader In = new BufferedReader(new FileReader(File+ElementExtension));
				String Line;
				while ((Line = In.readLine()) != null)
				{
					Element New = Element.ParsujLinie(Line);
					// Matching uses the lowercased type; any other type lands in OtherElements,
					// which also feeds the sorting and the caption pass.
					if (HeaderClasses.contains(New.pobierzTyp().toLowerCase()))
						HeaderElements.add(New);
					else if (TitleClasses.contains(New.pobierzTyp().toLowerCase()))
						TitleElements.add(New);
					else if (ContentClasses.contains(New.pobierzTyp().toLowerCase()))
						ContentElements.add(New);
					else if (FooterClasses.contains(New.pobierzTyp().toLowerCase()))
						FooterElements.add(New);
					else
						OtherElements.add(New);
				}
				In.close();
				System.out.println("Ok!");
				System.out.println("    [!] Elements read...");
				System.out.println("    [?] Header Elements:  " +HeaderElements.size());
				System.out.println("    [?] Title Elements:   " +TitleElements.size());
				System.out.println("    [?] Content Elements: " +ContentElements.size());
				System.out.println("    [?] Footer Elements:  " +FooterElements.size());
				System.out.println("    [?] Other Elements:   " +OtherElements.size());

				// Only title, content and caption regions yield text; header and footer regions
				// are just counted.
				TitleElements = SzeregowanieParagrafow.Sort(TitleElements, OtherElements, "header", "line");
				for (Element TitleElement : TitleElements)
				{
					CurrentChunks.add(DecomposeGenericTextObject(TitleElement, Source));
					// The page prefix keeps ids from different pages distinct, e.g.
					// paragraph.120.340 on page 3 becomes page.3.paragraph.120.340.
					CurrentChunks.getLast()[0] = "page." +i +"." +CurrentChunks.getLast()[0];
				}

				ContentElements = SzeregowanieParagrafow.Sort(ContentElements, OtherElements, "header", "line");
				for (Element ContentElement : ContentElements)
				{
					CurrentChunks.add(DecomposeGenericTextObject(ContentElement, Source));
					CurrentChunks.getLast()[0] = "page." +i +"." +CurrentChunks.getLast()[0];
				}
				
				for (Element Caption : OtherElements)
				{
					if (Caption.pobierzTyp().toLowerCase().equals("caption"))
					{
						// Captions go to TrailingChunks and are never merged across pages.
						TrailingChunks.add(DecomposeGenericTextObject(Caption, Source));
						TrailingChunks.getLast()[0] = "page." +i +"." +TrailingChunks.getLast()[0];
					}
				}
				
				// pierwszy fragment strony bez konczacej interpunkcji w poprzednim jest doklejany do poprzedniego
				for (String[] Chunk : CurrentChunks)
					if (Chunks.size() == 0 || Chunk != CurrentChunks.getFirst())
						Chunks.add(Chunk);
					else
					{
						// The identity test above selects the page's first chunk; when the
						// previous text lacks a final . ? or !, ids are joined with a colon and
						// texts with a space, so ids a and b become a:b.
						String LastChunk = Chunks.getLast()[1].trim();
						if (LastChunk.endsWith(".") || LastChunk.endsWith("?") || LastChunk.endsWith("!"))
							Chunks.add(Chunk);
						else
						{
							Chunks.getLast()[0] += ":" +Chunk[0];
							Chunks.getLast()[1] += " " +Chunk[1];
						}
						
					}
			}
			
			// Any earlier exception leaves no output file; the writer uses UTF-8 to match the XML
			// declaration.
			FileWriter Out = new FileWriter(Output, StandardCharsets.UTF_8);
			Out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			Out.write("<!DOCTYPE cesAna  SYSTEM 'xcesAnaIPI.dtd'>\n");
			Out.write("<cesAna type=\"pre_morph\" version=\"WROC-1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n");
			Out.write("<chunkList>\n");
			for (String[] Chunk : Chunks)
				Out.write("<chunk type=\"p\" id=\"" +Chunk[0] +"\">" +Chunk[1] +"</chunk>\n");
			for (String[] Chunk : TrailingChunks)
				Out.write("<chunk type=\"caption\" id=\"" +Chunk[0] +"\">" +Chunk[1] +"</chunk>\n");
			Out.write("</chunkList>\n");
			Out.write("</cesAna>");
			Out.close();

			System.out.println("Decomposition finished...");
			System.out.println();
        }
		catch (Exception Ex)
		{
			// Failures appear only as a stack trace; main receives no signal.
			Ex.printStackTrace();
		}
		
	}


	/**
	 * Field initializers run before the constructor body, so these lists exist when the
	 * constructor fills them even though they are declared after the methods.
	 */
	public final List<String> HeaderClasses = new ArrayList<String>();
    public final List<String> TitleClasses = new ArrayList<String>();
    public final List<String> ContentClasses = new ArrayList<String>();
    public final List<String> FooterClasses = new ArrayList<String>();
    
    /**
     * Entries are lowercase because every lookup lowercases the element type first.
     */
    public DekompozycjaDokumentuPWR()
    {
		HeaderClasses.add("pageheader");
			
		TitleClasses.add("title");
        TitleClasses.add("author");
        TitleClasses.add("abstract");

		ContentClasses.add("paragraph");
		ContentClasses.add("header");
        ContentClasses.add("enumeration");

		FooterClasses.add("pagefooter");
    }
    
    private String[] DecomposeGenericTextObject(Element E, IRGBImage Source)
    {
		// Index 0 holds the id and index 1 the escaped OCR text.
		String[] Return = new String[2];

		Return[0] = BuildID(E);
		Return[1] = GenericTesseractInvocation(E, Source);

		return Return;
    }
    
    private String GenericTesseractInvocation(Element E, IRGBImage Source)
    {
		System.out.print("Invoking TESSERACT... ");
		
		String Return = "";
		// Box entries 0 to 3 serve as min x, min y, max x and max y, and each side grows by a
		// 10-pixel margin clamped to the image; box 5,20,100,50 in a 200x40 image gives x 0..110
		// and y 10..39, a 111x30 crop.
		int MinX = E.pobierzPudelko()[0]-10;
		if (MinX < 0)
			MinX = 0;
		int MinY = E.pobierzPudelko()[1]-10;
		if (MinY < 0)
			MinY = 0;
		int MaxX = E.pobierzPudelko()[2]+10;
		if (MaxX >= Source.getXSize())
			MaxX = Source.getXSize()-1;
		int MaxY = E.pobierzPudelko()[3]+10;
		if (MaxY >= Source.getYSize())
			MaxY = Source.getYSize()-1;
		
		// Both bounds are inclusive, hence the +1.
		IRGBImage Temp = new RGBImage(MaxX-MinX+1, MaxY-MinY+1);
		
		for (int C = 0; C < 3; C++)
			for (int x = 0; x < Temp.getXSize(); x++)
				for (int y = 0; y < Temp.getYSize(); y++)
					Temp.getChannel(C).setValue(x, y, Source.getChannel(C).getValue(x+MinX, y+MinY));
		// Every call overwrites the same temp.png, so regions must be processed one at a time.
		new GenericSaver(Temp, new File(TempFolder +"temp.png")).apply();
		
		try
		{
			Process OCR = Runtime.getRuntime().exec(OCRExec);
			// Waiting for the process makes sure temp.txt is fully written before it is read.
			OCR.waitFor();
			Scanner ReadFile = new Scanner(new FileReader(TempFolder +"temp.txt", StandardCharsets.UTF_8));
			while (ReadFile.hasNextLine())
			{
				String CurrentLine = ReadFile.nextLine().trim();
				// A trailing hyphen is dropped and the next line joined directly; other lines get
				// a space, so "docu-" then "ment" gives "document ".
				if (CurrentLine.endsWith("-"))
					CurrentLine = CurrentLine.substring(0, CurrentLine.length()-1);
				else
					CurrentLine += " ";
				Return += CurrentLine;
			}
			ReadFile.close();
			System.out.println("Ok!");
		}
		catch (Exception Ex)
		{
			// On any failure the marker text becomes the chunk content, so the region still yields
			// a chunk.
			System.out.println("TESSERACT OR IO ERROR!");
			Return = "TESSERACT OR IO ERROR!";
		}
		// & is replaced first so the entities added by the later replacements are not escaped
		// again.
		Return = Return.replaceAll("&", "&amp;");
		Return = Return.replaceAll("<", "&lt;");
		Return = Return.replaceAll(">", "&gt;");
		Return = Return.replaceAll("\"", "&quot;");
		Return = Return.replaceAll("'", "&apos;");
		
		// trim removes the space appended after the last line.
		return Return.trim();
	}
    
    /**
     * Lowercased type plus box entries 0 and 1; a Paragraph at 120,340 gives paragraph.120.340,
     * and two regions of one type at the same corner would share an id.
     */
    public String BuildID(Element E)
    {
		return E.pobierzTyp().toLowerCase()
                +"." +E.pobierzPudelko()[0] +"." +E.pobierzPudelko()[1];
    }
}
