/*
 * Displays a collapsible tree as an applet. init reads applet parameters for the font, colors,
 * images and data file, loadTree parses that file into Tree nodes, and TreeDisplay turns the
 * expanded nodes into numbered rows. update paints the rows into an offscreen image with connector
 * lines, toggle boxes, node icons and labels, and paint copies that image to the screen. Mouse
 * handlers map the pointer to a row and draw hover marks straight onto the screen; a click either
 * toggles a node's expansion or selects it and opens its link. Image-size queries block until
 * imageUpdate reports dimensions, and a shown TreeControl is told of each newly selected node.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class TreeBrowse extends Applet {
    TreeColorInfo colors = new TreeColorInfo();
    /**
     * Offscreen buffer, created in paint at the applet's size; update draws into it through
     * offGraphics and returns early while it is still null.
     */
    Image offscreen;
    Graphics offGraphics;
    Font font;
    Dimension appletSize;
    /**
     * nodeImageSize and iconSize hold half the image width, because each icon image carries two
     * frames side by side: update shows the left frame normally and the right frame for the
     * selected node or a collapsed toggle.
     */
    Dimension nodeImageSize, iconSize, tileSize;
    /**
     * nodeCount counts the lines loaded and bounds the row loops; expandLevel is the deepest level
     * opened at load; maxIndent is the deepest level seen, and it sizes the connector array in
     * update.
     */
    int nodeCount, expandLevel, maxIndent;
    TreeDisplay display;
    Image spareImage, nodeIcon, toggleIcon, background;
    /**
     * All of these are derived in layoutMetrics from the font and icon sizes.
     */
    int baseline, lineHeight, indentX, startY;
    int nodeHalfWidth, nodeHalfHeight, textOffsetX, rowHeight;
    String documentBase;
    Tree tree = new Tree();
    TreeNode selected;
    TreeControl control;
    TreeComm comm;
    int appletId;
    URL imageBase;
    static final int STATE_READY = 1, STATE_BUSY = 2;
    /**
     * hoverKind is 1 while the pointer is over a toggle box, 2 while it is over a linked node's
     * icon or label, and -1 otherwise; hoverRow is the row of that mark.
     */
    int hoverRow = -1, hoverKind = -1;
    /**
     * hoverX and hoverY are the spot computed by the latest mouseMove, while hoverDrawX and
     * hoverDrawY keep where the current mark was drawn, so that setHover can remove it later.
     */
    int hoverX, hoverY, hoverDrawX, hoverDrawY;
    InputStream stream;
    URL dataUrl;

    /**
     * Runs once before the first paint; a failed image URL, data URL, stream open or tree load
     * ends the process through abortOnError, with the stage codes 1, 21, 22 and 3.
     */
    public void init() {
        String paramName, paramValue;
        int fontSize, fontStyle;
        String fontName;
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          appletId = Integer.parseInt(paramValue);
        TreeComm.register(this, appletId);
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          fontSize = Integer.parseInt(paramValue);
        else
          fontSize = 16;
        paramName = "";
        if ((fontName = getParameter(decodeString(paramName))) == null)
          fontName = decodeString(paramName);
        paramName = "";
        // Style tokens add PLAIN, BOLD or ITALIC to a sum that starts at PLAIN; since PLAIN is
        // zero, a bold token plus an italic token gives BOLD|ITALIC.
        if ((paramValue = getParameter(decodeString(paramName))) != null) {
            fontStyle = Font.PLAIN;
            StringTokenizer st = new StringTokenizer(paramValue, "");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.equals(decodeString(paramName)))
                  fontStyle += Font.PLAIN;
                else if (token.equals(decodeString(paramName)))
                  fontStyle += Font.BOLD;
                else if (token.equals(decodeString(paramName)))
                  fontStyle += Font.ITALIC;
            }
        } else
          fontStyle = Font.PLAIN;
        font = new Font(fontName, fontStyle, fontSize);
        paramName = "";
        // Nodes at a depth up to this level start expanded, so the default of 0 opens only depth-0
        // lines.
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          expandLevel = Integer.parseInt(paramValue);
        else
          expandLevel = 0;
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          colors.backgroundColor = TreeColorInfo.parseColor(paramValue);
        else
          colors.backgroundColor = Color.lightGray;
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          colors.lineColor = TreeColorInfo.parseColor(paramValue);
        else
          colors.lineColor = new Color(0, 20, 50);
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          colors.textColor = TreeColorInfo.parseColor(paramValue);
        else
          colors.textColor = new Color(0, 0, 50);
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          colors.selectedColor = TreeColorInfo.parseColor(paramValue);
        else
          colors.selectedColor = new Color(0, 50, 180);
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          colors.highlightColor = TreeColorInfo.parseColor(paramValue);
        else
          colors.highlightColor = new Color(180, 40, 40);
        try {
            paramName = "";
            // Icon and background files are resolved against this base, which is itself relative
            // to the code base.
            if ((paramValue = getParameter(decodeString(paramName))) != null)
              imageBase = new URL(getCodeBase(), paramValue + "");
            else
              imageBase = getCodeBase();
            if ((paramValue = getParameter(decodeString(paramName))) == null)
              paramValue = decodeString(paramName);
            nodeIcon = getImage(new URL(imageBase, paramValue));
            // Starts loading the image now, before imageSize blocks on its dimensions.
            prepareImage(nodeIcon, null);
            if ((paramValue = getParameter(decodeString(paramName))) == null)
              paramValue = decodeString(paramName);
            toggleIcon = getImage(new URL(imageBase, paramValue));
            prepareImage(toggleIcon, null);
            // The background is optional; paintBackground tiles it only when it is present.
            if ((paramValue = getParameter(decodeString(paramName))) != null)
              background = getImage(new URL(imageBase, paramValue));
        } catch (Exception e) {
            abortOnError(e, 1);
        }
        int selectedId;
        paramName = "";
        // Zero-based line index, in the data file, of the node that starts selected; -1 selects
        // none.
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          selectedId = Integer.parseInt(paramValue);
        else
          selectedId = -1;
        String treeFilename;
        paramName = "";
        if ((treeFilename = getParameter(decodeString(paramName))) == null)
          treeFilename = decodeString(paramName);
        paramName = "";
        paramValue = "";
        documentBase = getDocumentBase().toString();
        // keep the document URL up to the second marker character counted from its end
        int i = documentBase.length() - 1;
        int equalCount = 0;
        // If fewer than two marker characters occur, the scan stops at index 0 and only the first
        // character is kept.
        while (i > 0) {
            if (documentBase.charAt(i) == paramName.charAt(0)
                  || documentBase.charAt(i) == paramValue.charAt(0))
              equalCount++;
            if (equalCount == 2)
              break;
            --i;
        }
        // The marker itself is kept because substring ends at i + 1; select appends relative links
        // to this prefix.
        documentBase = documentBase.substring(0, i + 1);
        try {
            // The data file is resolved against the code base, not against imageBase.
            dataUrl = new URL(getCodeBase(), treeFilename);
        } catch (Exception e) {
            abortOnError(e, 21);
        }
        try {
            stream = dataUrl.openStream();
        } catch (Exception e) {
            abortOnError(e, 22);
        }
        try {
            loadTree(stream, selectedId);
            // appletSize is read only here, and the offscreen buffer and the background fill both
            // use it.
            appletSize = size();
            // imageSize blocks until the dimensions are known; halving the width keeps one of the
            // two side-by-side frames.
            nodeImageSize = imageSize(nodeIcon);
            nodeImageSize.width /= 2;
            iconSize = imageSize(toggleIcon);
            iconSize.width /= 2;
            if (background != null)
              tileSize = imageSize(background);
        } catch (Exception e) {
            abortOnError(e, 3);
        }
        paramName = "";
        if ((paramValue = getParameter(decodeString(paramName))) != null)
          if (paramValue.equals(decodeString(paramName)))
            showControl();
        // The row table is built after loading, so nodeCount is final; markPath receives null as
        // the previous node and the initial selection, which may itself be null.
        display = new TreeDisplay(nodeCount);
        display.load(tree);
        tree.markPath(null, selected);
        // Must run after the image sizes are set, because it reads them.
        layoutMetrics();
    }

    public void layoutMetrics() {
        FontMetrics fm = getFontMetrics(font);
        // baseline is the offset from a row's center at which drawString centers the text
        // vertically: with a max ascent of 12 and a max descent of 4 it is 16/2 - 4 = 4, so the
        // glyphs span from -8 to +8 around the center.
        baseline = (fm.getMaxAscent() + fm.getMaxDescent()) / 2
            - fm.getMaxDescent();
        lineHeight = fm.getHeight();
        nodeHalfWidth = nodeImageSize.width >> 1;
        nodeHalfHeight = nodeImageSize.height >> 1;
        textOffsetX = nodeHalfWidth + 4;
        // Example: a node icon 16 high, a font height of 19 and a toggle icon 9 high give 19 + 4 =
        // 23.
        rowHeight = Math.max(Math.max(nodeImageSize.height, fm.getHeight()),
                           iconSize.height) + 4;
        // The first level's connector sits far enough right to fit both half a node icon plus a
        // gap and half a toggle box.
        indentX = Math.max(textOffsetX, (iconSize.width >> 1) + 4);
        // Row centers fall at startY + row * rowHeight, so the first row is centered in its band.
        startY = rowHeight >> 1;
    }

    // Reads one node per line: level marks, label, link, target, icon and optional status text
    public void loadTree(InputStream str, int id) throws Exception {
        FontMetrics fm = getFontMetrics(font);
        int lastDepth = 0;
        // Entry d holds the latest node read at depth d, starting with the root at index 0; it
        // decides where each new node hangs.
        Vector lastAtDepth = new Vector(4, 4);
        lastAtDepth.addElement(tree.getRoot());
        StreamTokenizer tk = new StreamTokenizer(
                                 new BufferedInputStream(str, 4000));
        tk.eolIsSignificant(true);
        // ordinaryChars clears this range, then wordChars makes every printable ASCII character,
        // space included, part of a word, so fields are split by '|' and line ends and every
        // field, numbers too, arrives as a word in sval.
        tk.ordinaryChars('-', '9');
        tk.wordChars(' ', '~');
        tk.whitespaceChars('|', '|');
        tk.quoteChar('"');
        tk.slashSlashComments(true);
        tk.slashStarComments(true);
        tk.commentChar('#');
        String indentMark = "";
        String topMark = "";
        tk.nextToken();
        while (tk.ttype != StreamTokenizer.TT_EOF) {
            TreeNodeData data = new TreeNodeData();
            // A line without a level token has depth 1; a leading token of indent-mark characters
            // adds one per character, and the top mark gives depth 0.
            int depth = 1;
            String sval = tk.sval;
            if (sval.charAt(0) == indentMark.charAt(0)) {
                for (int i = 0; i < sval.length()
                       && sval.charAt(i) == indentMark.charAt(0); i++)
                  depth++;
                tk.nextToken();
            } else if (sval.charAt(0) == topMark.charAt(0)) {
                depth = 0;
                tk.nextToken();
            }
            data.depth = depth;
            // Each '*' in a label becomes a space.
            data.label = tk.sval.replace('*', ' ');
            tk.nextToken();
            data.link = tk.sval;
            tk.nextToken();
            if (data.depth <= expandLevel)
              data.expanded = true;
            else
              data.expanded = false;
            data.target = tk.sval;
            tk.nextToken();
            // An icon field loads a per-node image relative to imageBase; otherwise the node
            // shares the default nodeIcon.
            if (!tk.sval.equals(decodeString(""))) {
                data.iconName = tk.sval;
                data.icon = getImage(new URL(imageBase, tk.sval));
            } else
              data.icon = nodeIcon;
            // The width is cached for the label hit box in mouseMove.
            data.labelWidth = fm.stringWidth(data.label);
            TreeNode node;
            // A deeper line becomes the first child of the latest node one level up; any other
            // line becomes the right sibling of the latest node at its own depth. Depth may rise
            // by at most one per line, because lastAtDepth only has entries for depths already
            // reached. Example: depths 1, 2, 2, 1 give A, A's child B, B's sibling C, then A's
            // sibling D.
            if (data.depth > lastDepth) {
                node = ((TreeNode)lastAtDepth.elementAt(data.depth - 1))
                  .addLeft(data);
            } else
              node = ((TreeNode)lastAtDepth.elementAt(data.depth))
                .addRight(data);
            if (lastAtDepth.size() <= data.depth)
              lastAtDepth.addElement(node);
            else
              lastAtDepth.setElementAt(node, data.depth);
            // nodeCount is still the zero-based index of the current line here.
            if (nodeCount == id)
              selected = node;
            lastDepth = data.depth;
            if (lastDepth > maxIndent)
              maxIndent = lastDepth;
            // An optional status field follows the icon; without one, status is empty.
            tk.nextToken();
            if (tk.ttype != StreamTokenizer.TT_EOL) {
                data.status = tk.sval;
                tk.nextToken();
            } else
              data.status = "";
            // skip the rest of the line and any blank lines
            while (tk.ttype != StreamTokenizer.TT_EOL
                     && tk.ttype != StreamTokenizer.TT_EOF)
              tk.nextToken();
            while (tk.ttype == StreamTokenizer.TT_EOL)
              tk.nextToken();
            // Incremented last, so it equals the index of the next line.
            nodeCount++;
        }
        str.close();
        if (TreeNode.flag)
          TreeNodeData.flag = true;
    }

    /**
     * Runs on the image-loading thread; notifyAll wakes imageSize, which waits on the same applet
     * monitor.
     */
    public synchronized boolean imageUpdate(Image img, int flags, int x, int y,
                                            int w, int h) {
        if ((flags & ImageObserver.ERROR) != 0) {
            // Any image that fails to load ends the program.
            abortWithMessage(decodeString(""));
            notifyAll();
            return true;
        } else if ((flags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS)
          repaint();
        notifyAll();
        return true;
    }

    synchronized Dimension imageSize(Image img) {
        int w, h;
        // getWidth and getHeight return -1 until the size is known and register this applet as
        // observer, so wait() sleeps until imageUpdate calls notifyAll; wait releases the monitor,
        // which lets imageUpdate enter. After an interrupt the size is simply checked again.
        while ((w = img.getWidth(this)) < 0)
          try {
            wait();
          } catch (InterruptedException e) {}
        while ((h = img.getHeight(this)) < 0)
          try {
            wait();
          } catch (InterruptedException e) {}
        return (new Dimension(w, h));
    }

    private synchronized void paintBackground(Graphics g) {
        if (background != null) {
            // The +1 covers a partial tile at the edge: a width of 300 with 64-pixel tiles draws 5
            // columns, reaching 320.
            for (int i = 0; i < appletSize.width / tileSize.width + 1; i++) {
                for (int j = 0; j < appletSize.height / tileSize.height + 1;
                     j++) {
                    g.drawImage(background, i * tileSize.width,
                                j * tileSize.height, this);
                }
            }
            return;
        }
        g.setColor(colors.backgroundColor);
        g.fillRect(0, 0, appletSize.width, appletSize.height);
    }

    public void drawRectOutline(Graphics g, int x, int y, int w, int h) {
        // Each side stops one pixel before the next corner, so every corner pixel is drawn once;
        // in XOR mode a pixel drawn twice would cancel. Example: x 0 and w 4 give xx 3, and the
        // top line covers 0 to 2.
        int xx = x + w - 1;
        int yy = y + h - 1;
        g.drawLine(x, y, xx - 1, y);
        g.drawLine(xx, y, xx, yy - 1);
        g.drawLine(xx, yy, x + 1, yy);
        g.drawLine(x, yy, x, y + 1);
    }

    private void drawSelectionFrame(Graphics g, int x, int y) {
        // XOR mode makes the frame self-erasing: drawing it again at the same spot restores the
        // pixels, which setHover relies on.
        g.setXORMode(colors.backgroundColor);
        g.setColor(colors.highlightColor);
        drawRectOutline(g, x - 1, y - 1, iconSize.width + 2,
                        iconSize.height + 2);
        g.setPaintMode();
    }

    public void update(Graphics g) {
        if (offGraphics == null)
          return;
        // indentReq[i] is true while a vertical connector must continue at level i + 1, that is,
        // while the last node drawn at that level has a later sibling.
        boolean[] indentReq = new boolean[maxIndent];
        int y = startY;
        paintBackground(offGraphics);
        offGraphics.setColor(colors.lineColor);
        int row = 0;
        // The first row is drawn outside the loop, with no connector above it, only a line down
        // when it has children.
        if (tree.hasChild()) {
            offGraphics.translate(indentX, y);
            TreeNode n = display.nodeAt(row);
            if (n.left != null) {
                offGraphics.drawLine(0, 0, 0, rowHeight);
                indentReq[0] = true;
            }
            Graphics icong = offGraphics.create();
            icong.clipRect(-nodeHalfWidth, -nodeHalfHeight, nodeImageSize.width,
                           nodeImageSize.height);
            // The selected node shows the right frame: the image is shifted one frame left inside
            // the clip.
            if (selected == n) {
                icong.drawImage(n.data.icon, -nodeHalfWidth
                                  - nodeImageSize.width,
                                -nodeHalfHeight, this);
                offGraphics.setColor(colors.selectedColor);
            } else {
                icong.drawImage(n.data.icon, -nodeHalfWidth, -nodeHalfHeight, this);
                offGraphics.setColor(colors.textColor);
            }
            icong.dispose();
            offGraphics.drawString(n.data.label, textOffsetX, baseline);
            offGraphics.setColor(colors.lineColor);
            offGraphics.translate(-indentX, -y);
            row++;
            y += rowHeight;
        }
        for (TreeNode n; row < nodeCount; row++, y += rowHeight) {
            if ((n = display.nodeAt(row)) == null)
              break;
            int curX = indentX;
            offGraphics.translate(0, y);
            // Continuation lines of the ancestors; each level steps right by textOffsetX +
            // nodeHalfWidth.
            for (int i = 0; i < n.data.depth - 1; i++) {
                if (indentReq[i])
                  offGraphics.drawLine(curX, 0, curX, rowHeight);
                curX += textOffsetX + nodeHalfWidth;
            }
            offGraphics.translate(curX, 0);
            // The node's own level keeps a connector running down only if a right sibling follows.
            if (n.right == null) {
                indentReq[n.data.depth - 1] = false;
            } else {
                indentReq[n.data.depth - 1] = true;
                offGraphics.drawLine(0, 0, 0, rowHeight);
            }
            // Horizontal stub from the connector to the node icon's center.
            offGraphics.drawLine(0, 0, textOffsetX + nodeHalfWidth, 0);
            if (n.left != null) {
                int xx = -(iconSize.width >> 1);
                int yy = -(iconSize.height >> 1);
                Graphics icong = offGraphics.create();
                icong.clipRect(xx, yy, iconSize.width, iconSize.height);
                // Expanded: left frame of the toggle icon, and a line down from the icon toward
                // the first child at the next level's x.
                if (n.data.expanded) {
                    icong.drawImage(toggleIcon, xx, yy, this);
                    offGraphics.drawLine(textOffsetX + nodeHalfWidth, 0,
                                         textOffsetX + nodeHalfWidth, rowHeight);
                } else {
                    // Collapsed: right frame, framed in the highlight color when markPath has
                    // marked the node.
                    icong.drawImage(toggleIcon, xx - iconSize.width, yy, this);
                    if (n.data.marked) {
                        offGraphics.setColor(colors.highlightColor);
                        drawRectOutline(offGraphics, xx - 2, yy - 2,
                                        iconSize.width + 4, iconSize.height + 4);
                    }
                }
                icong.dispose();
            }
            curX += textOffsetX + nodeHalfWidth;
            offGraphics.translate(textOffsetX + nodeHalfWidth, 0);
            Graphics icong = offGraphics.create();
            icong.clipRect(-(nodeHalfWidth), -(nodeHalfHeight),
                        nodeImageSize.width, nodeImageSize.height);
            if (selected == n) {
                icong.drawImage(n.data.icon,
                           -(nodeHalfWidth) - (nodeImageSize.width),
                           -(nodeHalfHeight), this);
                offGraphics.setColor(colors.selectedColor);
            } else {
                icong.drawImage(n.data.icon, -(nodeHalfWidth), -(nodeHalfHeight),
                            this);
                offGraphics.setColor(colors.textColor);
            }
            icong.dispose();
            offGraphics.drawString(n.data.label, textOffsetX, baseline);
            offGraphics.setColor(colors.lineColor);
            // Undoes both translations, so the next row starts from the buffer origin.
            offGraphics.translate(-curX, -y);
        }
        // The blit covers any XOR frame on screen, so the current toggle hover is drawn again to
        // keep the screen consistent with hoverKind.
        g.drawImage(offscreen, 0, 0, null);
        if (hoverKind == 1)
          drawSelectionFrame(g, hoverDrawX, hoverDrawY);
    }

    public void paint(Graphics g) {
        // The first paint creates the buffer and fills it through update; later paints only copy
        // it, so changes must go through repaint(), which reaches update.
        if (offscreen == null) {
            offscreen = createImage(appletSize.width, appletSize.height);
            offGraphics = offscreen.getGraphics();
            offGraphics.setFont(font);
            update(g);
        } else
          g.drawImage(offscreen, 0, 0, null);
    }

    // Removes the previous hover highlight and draws the new one
    private void setHover(int row, int kind, boolean draw) {
        // Returning early matters because redrawing the same XOR frame would erase it.
        if (row == hoverRow && kind == hoverKind)
          return;
        Graphics g = getGraphics();
        if (hoverKind == 1) {
            drawSelectionFrame(g, hoverDrawX, hoverDrawY);
        } else if (hoverKind == 2) {
            TreeNode n = display.nodeAt(hoverRow);
            g.setFont(font);
            g.setColor(colors.backgroundColor);
            // Text y is hoverDrawY + 2 * baseline: hoverY was the row center minus baseline, so
            // this lands at center plus baseline, as in update.
            g.drawString(n.data.label, hoverDrawX, hoverDrawY + (baseline << 1));
            if (selected == n)
              g.setColor(colors.selectedColor);
            else
              g.setColor(colors.textColor);
            g.drawString(n.data.label, hoverDrawX, hoverDrawY + (baseline << 1));
        }
        if (draw) {
            if (kind == 1) {
                drawSelectionFrame(g, hoverX, hoverY);
            } else if (kind == 2) {
                g.setFont(font);
                g.setColor(colors.backgroundColor);
                g.drawString(display.nodeAt(row).data.label, hoverX,
                             hoverY + (baseline << 1));
                g.setColor(colors.highlightColor);
                g.drawString(display.nodeAt(row).data.label, hoverX,
                             hoverY + (baseline << 1));
            }
        }
        g.dispose();
        // Remembers the mark as drawn; a clear call with -1 still copies hoverX and hoverY.
        hoverRow = row;
        hoverKind = kind;
        hoverDrawX = hoverX;
        hoverDrawY = hoverY;
    }

    public boolean mouseMove(Event ev, int x, int y) {
        showStatus("");
        // Example: rowHeight 23 and y 50 give 46 / 23 = 2; y from 0 to 3 still gives row 0 because
        // integer division truncates toward zero.
        int row = (y - 4) / rowHeight;
        TreeNode n;
        if ((n = display.nodeAt(row)) == null) {
            setHover(-1, -1, false);
            return true;
        }
        // xx is the x of the node's connector at its level, and yy is its row center, matching the
        // offsets in update.
        int xx = indentX + (n.data.depth - 1)
                   * (textOffsetX + nodeHalfWidth);
        int yy = startY + row * rowHeight;
        boolean done = false;
        if (n.left != null) {
            hoverX = xx - (iconSize.width >> 1);
            hoverY = yy - (iconSize.height >> 1);
            if (isInside(x, y, hoverX, hoverY, iconSize)) {
                showStatus(decodeString(""));
                done = true;
                setHover(row, 1, true);
            }
        }
        // The link hit area is the node icon box plus the label box (label width + 4 by the line
        // height); it is tested after the toggle, so the later setHover wins.
        if (n.data.link != null) {
            Dimension tdim = new Dimension();
            tdim.width = n.data.labelWidth + 4;
            tdim.height = lineHeight;
            // Label start: xx + textOffsetX + nodeHalfWidth is the icon center, and a further
            // textOffsetX reaches the text.
            hoverX = xx + (textOffsetX << 1) + nodeHalfWidth;
            hoverY = yy - baseline;
            if (isInside(x, y, xx + textOffsetX, yy - nodeHalfHeight,
                           nodeImageSize)
              || isInside(x, y, hoverX - 4, hoverY, tdim)) {
                showStatus(n.data.status);
                done = true;
                setHover(row, 2, true);
            }
        }
        if (!done)
          setHover(-1, -1, false);
        return true;
    }

    public boolean mouseDown(Event ev, int x, int y) {
        // A toggle click flips expansion, rebuilds the row table and repaints from that row down,
        // since rows above keep their positions.
        if (hoverKind == 1) {
            TreeNode n = display.nodeAt(hoverRow);
            n.data.expanded = ! n.data.expanded;
            display.load(tree);
            repaint(0, hoverRow * rowHeight, appletSize.width, appletSize.height);
            return true;
        }
        if (hoverKind == 2) {
            TreeNode oldNode = selected;
            // The control is told only when the selection actually changed.
            select(display.nodeAt(hoverRow));
            if (control == null || oldNode == selected)
              return true;
            control.addNode(selected);
            return true;
        }
        // Clicks elsewhere reopen the control, but only if one was created before.
        if (control == null)
          return true;
        showControl();
        return true;
    }

    public boolean mouseExit(Event ev, int x, int y) {
        setHover(-1, -1, false);
        showStatus("");
        return true;
    }

    public void select(TreeNode n) {
        tree.markPath(selected, n);
        selected = n;
        String link = n.data.link;
        // A link is first tried as an absolute URL, then appended to the trimmed documentBase; if
        // both fail it prints a message and returns without repainting.
        if (!link.equals(decodeString(""))) {
            URL url;
            try {
                url = new URL(link);
            } catch (MalformedURLException e1) {
                try {
                    url = new URL(documentBase + link);
                } catch (MalformedURLException e2) {
                    System.out.println(decodeString(""));
                    return;
                }
            }
            getAppletContext().showDocument(url, n.data.target);
        }
        repaint();
    }

    /**
     * Selects by row index without opening the link; out-of-range or unchanged rows are ignored.
     */
    public void selectRow(int row) {
        if ((row < 0) || (row >= nodeCount))
          return;
        TreeNode n = tree.findNode(row);
        if (n == selected) return;
        tree.markPath(selected, n);
        selected = n;
        repaint();
        if (control != null)
          control.addNode(n);
    }

    private boolean isInside(int x, int y, int minx, int miny, Dimension d) {
        if ((x >= minx) && (x < minx + d.width) && (y >= miny)
              && (y < miny + d.height))
          return true;
        return false;
    }

    /**
     * start and stop show and hide an existing control window along with the applet.
     */
    public void start() {
        if (control != null)
          showControl();
    }

    public void stop() {
        if (control != null)
          control.hide();
    }

    public void showControl() {
        // A new window is built when none exists or the old one is no longer valid; otherwise the
        // existing one is raised.
        if ((control == null) || (! control.isValid())) {
            control = new TreeControl(this);
            control.setTitle(decodeString(""));
            control.pack();
            if (selected != null)
              control.addNode(selected);
        } else {
            control.show();
            control.toFront();
        }
    }

    /**
     * Shows the message in the status bar and on standard error, then exits the process with
     * status 1.
     */
    void abortWithStatus(String msg) {
        showStatus(msg);
        System.err.println(msg);
        System.err.println(decodeString(""));
        System.exit(1);
    }

    void abortOnError(Exception exc, int n) {
        abortWithStatus(decodeString("") + exc + Integer.toString(n));
    }

    void abortWithMessage(String msg) {
        abortWithStatus(decodeString("") + msg);
    }

    public String getAppletInfo() {
        return decodeString("");
    }

    // XOR with a key that repeats every five characters
    private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      // Position 0 uses key 106; after each step the next position's index modulo 5 picks the key,
      // giving the cycle 106, 89, 115, 117, 39, and applying the same XOR twice returns the input.
      for (int i = 0, u = 106; ; ) {
        chars[i] ^= u;
        if (++i == length)
          break;
        switch (i % 5) {
          case 0: u = 106; break;
          case 1: u = 89; break;
          case 2: u = 115; break;
          case 3: u = 117; break;
          case 4: u = 39; break;
        }
      }
      return new String(chars);
    }

}
