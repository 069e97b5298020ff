<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders the summary report page (seaview.pages.ReportGenerator) as HTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="APP_NAME" select="''"/>
  <xsl:param name="APP_URL" select="''"/>
  <xsl:param name="PRIMARY_COLOR" select="'#336699'"/>
  <xsl:param name="INLINE" select="'true'"/>
  <xsl:param name="TIPS" select="'true'"/>

  <xsl:template match="/report">
    <html>
      <head>
        <title><xsl:value-of select="model/@local-name"/> - <xsl:value-of select="$APP_NAME"/> summary</title>
        <xsl:if test="$INLINE = 'true'">
          <style type="text/css">
            body { font-family: sans-serif; font-size: 10pt; }
            h1, h2 { color: <xsl:value-of select="$PRIMARY_COLOR"/>; }
            table { border-collapse: collapse; }
            td, th { border: 1px solid #ccc; padding: 2px 6px; text-align: left; }
            .tip { color: #666; font-style: italic; }
          </style>
        </xsl:if>
      </head>
      <body>
        <h1><xsl:value-of select="model/@local-name"/></h1>
        <p>Generated <xsl:value-of select="@generated-at"/> by <a href="{$APP_URL}"><xsl:value-of select="$APP_NAME"/></a></p>
        <xsl:apply-templates select="model"/>
        <xsl:apply-templates select="stats"/>
        <xsl:apply-templates select="xs"/>
        <xsl:apply-templates select="tanglicities"/>
        <xsl:apply-templates select="architecture"/>
        <xsl:apply-templates select="actions"/>
        <xsl:apply-templates select="values"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="model">
    <h2>Model</h2>
    <table>
      <tr><th>Location</th><td><xsl:value-of select="@location"/></td></tr>
      <tr><th>Items</th><td><xsl:value-of select="@size"/></td></tr>
      <tr><th>Top-level items</th><td><xsl:value-of select="@top-level-items"/></td></tr>
      <xsl:for-each select="parameter">
        <tr><th><xsl:value-of select="@name"/></th><td><xsl:value-of select="@value"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="stats">
    <h2>Statistics</h2>
    <table>
      <tr><th>Size</th><td><xsl:value-of select="size/@size"/></td></tr>
      <tr><th>Modules</th><td><xsl:value-of select="size/@modules-all"/></td></tr>
      <tr><th>Externals</th><td><xsl:value-of select="externals/@count"/></td></tr>
      <tr><th>Parse errors</th><td><xsl:value-of select="parse-errors/@count"/></td></tr>
    </table>
    <xsl:if test="parse-errors/item">
      <ul><xsl:for-each select="parse-errors/item"><li><xsl:value-of select="@name"/></li></xsl:for-each></ul>
    </xsl:if>
  </xsl:template>

  <xsl:template match="xs">
    <h2>Excessive complexity (XS)</h2>
    <p>Total XS: <b><xsl:value-of select="@total"/></b>, offenders: <xsl:value-of select="@offender-count"/></p>
    <xsl:if test="offender">
      <table>
        <tr><th>Item</th><th>Type</th><th>XS</th></tr>
        <xsl:for-each select="offender">
          <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@type"/></td><td><xsl:value-of select="@xs"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:if test="$TIPS = 'true'">
      <p class="tip">Tip: XS measures how far items exceed the complexity thresholds; fix the biggest offenders first.</p>
    </xsl:if>
  </xsl:template>

  <xsl:template match="tanglicities">
    <h2>Tangles</h2>
    <p>Tanglicity: <b><xsl:value-of select="@tanglicity"/>%</b>
      (<xsl:value-of select="@tangled-items"/> of <xsl:value-of select="@items"/> items are in a tangle)</p>
    <xsl:for-each select="tangle">
      <p><xsl:value-of select="@size"/>&#160;<xsl:value-of select="../@item-label"/>s tangled in <xsl:value-of select="@parent"/>:
        <xsl:for-each select="item"><xsl:value-of select="@name"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each></p>
    </xsl:for-each>
    <xsl:if test="$TIPS = 'true'">
      <p class="tip">Tip: a tangle is a group of items that depend on each other in a cycle.</p>
    </xsl:if>
  </xsl:template>

  <xsl:template match="architecture">
    <h2>Architecture</h2>
    <table>
      <tr><th>Diagram</th><th>Violations</th></tr>
      <xsl:for-each select="diagram">
        <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="count(violation)"/></td></tr>
      </xsl:for-each>
    </table>
    <xsl:if test="diagram/violation">
      <table>
        <tr><th>Diagram</th><th>From</th><th>To</th><th>Weight</th></tr>
        <xsl:for-each select="diagram/violation">
          <tr><td><xsl:value-of select="../@name"/></td><td><xsl:value-of select="@from"/></td><td><xsl:value-of select="@to"/></td><td><xsl:value-of select="@weight"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
  </xsl:template>

  <xsl:template match="actions">
    <h2>Actions</h2>
    <p><xsl:value-of select="@count"/> restructuring actions</p>
    <ul><xsl:for-each select="action"><li><xsl:value-of select="@pattern"/> &#8594; <xsl:value-of select="@replacement"/></li></xsl:for-each></ul>
  </xsl:template>

  <xsl:template match="values">
    <h2>Other values</h2>
    <table><xsl:for-each select="value"><tr><th><xsl:value-of select="@name"/></th><td><xsl:value-of select="."/></td></tr></xsl:for-each></table>
  </xsl:template>
</xsl:stylesheet>
