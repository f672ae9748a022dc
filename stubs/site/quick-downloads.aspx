<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Quick Downloads</title></head>
<body style="font-family:sans-serif">
<h1>Quick Downloads</h1>
<ul>
<li><a href="docs/report.pdf">Report (PDF)</a></li>
<li><a href="docs/results.xls">Results (XLS)</a></li>
</ul>
</body>
</html>
